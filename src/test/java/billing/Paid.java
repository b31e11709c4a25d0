package billing;

/** Lets a test make the billing stand-in answer paid (or unpaid again). */
public class Paid {
    public static void set(boolean paid) {
        BillingStandIn.paid = paid;
    }
}
