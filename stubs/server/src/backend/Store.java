// Stand-in for the app's backend (the real one does not exist here): the in-memory store behind it,
// seeded from stubs/server/seed.txt (lines "kind|key=value|key=value"). Catalogue records stay plain
// maps by kind; accounts are typed so tests can set ownership, quiz money or packages directly.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {

    /** One user: a parent account, or a child account (parentId set). */
    public static final class Account {
        public String id, account, name = "", email = "", mobile = "", password = "";
        public String userType = "reader", parentId = "", approved = "yes", otp = "";
        /** Profile picture URL; never "": Picasso refuses empty paths. */
        public String image;
        /** What the sign-up gave: class (classedu_id) and institute. */
        public String classId = "", institute = "";
        /** Package validity end, yyyy-MM-dd; "" = never had a package. */
        public String expireDate = "";
        public boolean verified;
        /** Balance in taka; the quiz gate (payment.php checkquizmoney) answers money "no" at 0. */
        public int quizMoney, bonus;
        /** Book ids bought. */
        public final Set<String> ownedBooks = new LinkedHashSet<>();
        /** Book id -> last day of the borrow, yyyy-MM-dd. */
        public final Map<String, String> borrowedBooks = new LinkedHashMap<>();
        /** Package ids bought, in order. */
        public final List<String> packages = new ArrayList<>();
        /** Exam results as answered by exam.php?get=examProfile (newest last). */
        public final List<Map<String, Object>> results = new ArrayList<>();
        /** Orders (newest last): what ownership.php?action=orderL answers, plus taka and from. */
        public final List<Map<String, Object>> orders = new ArrayList<>();
    }

    public static final int BORROW_DAYS = 30;

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Seeded catalogue by kind: book, writer, publisher, category, edu, slider, pcat, product, tier,
     *  question, olevel, oinstitute, oquestion, package, school. */
    public final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();
    /** Uploaded files by name (profile images), served by file.php?get=file. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private int nextId = 1000;

    public static Store load(Path seed) throws IOException {
        Store s = new Store();
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            Map<String, String> r = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                r.put(parts[i].substring(0, eq).strip(), parts[i].substring(eq + 1).strip());
            }
            if (parts[0].equals("account")) s.seedAccount(r);
            else s.records.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(r);
        }
        return s;
    }

    private void seedAccount(Map<String, String> r) {
        Account a = newAccount(r.get("id"));
        a.name = r.getOrDefault("name", "");
        a.email = r.getOrDefault("email", "");
        a.mobile = r.getOrDefault("mobile", "");
        a.password = r.getOrDefault("password", "");
        a.userType = r.getOrDefault("user_type", "reader");
        a.parentId = r.getOrDefault("parent", "");
        a.verified = "yes".equals(r.get("verified"));
    }

    /** A fresh account with the given id (or the next free one) and its account number. */
    public synchronized Account newAccount(String id) {
        Account a = new Account();
        a.id = id != null ? id : String.valueOf(nextId++);
        a.account = "BG" + (100000 + accounts.size() + 1);
        a.image = BackendServer.FILES + "avatar_" + a.id + ".png";
        accounts.put(a.id, a);
        return a;
    }

    public List<Map<String, String>> all(String kind) {
        return records.getOrDefault(kind, List.of());
    }

    public Map<String, String> find(String kind, String id) {
        for (Map<String, String> r : all(kind)) if (r.get("id").equals(id)) return r;
        return null;
    }

    /** The Bengali name of the record. */
    public String name(String kind, String id) {
        return find(kind, id).get("name_bn");
    }

    /** True when the search text is in the record's English (any case) or Bengali name. */
    public static boolean matches(Map<String, String> r, String q) {
        return !q.isEmpty() && (r.get("name_en").toLowerCase().contains(q.toLowerCase()) || r.get("name_bn").contains(q));
    }

    /** The slider pictures of "book" or "shop", as [{link}]. */
    public List<Map<String, Object>> slides(String kind) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> s : all("slider")) if (s.get("kind").equals(kind)) l.add(Json.obj("link", BackendServer.FILES + s.get("file")));
        return l;
    }

    public Account byId(String id) {
        return accounts.get(id);
    }

    public Account byEmail(String email) {
        if (email.isEmpty()) return null;
        for (Account a : accounts.values()) if (a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    /** Matches on digits, allowing a country code or leading 0 on either side. */
    public Account byMobile(String mobile) {
        String m = mobile.replaceAll("\\D", "");
        if (m.length() < 6) return null;
        for (Account a : accounts.values()) {
            String b = a.mobile.replaceAll("\\D", "");
            if (b.length() >= 6 && (b.endsWith(m) || m.endsWith(b))) return a;
        }
        return null;
    }

    public Account byEmailOrMobile(String key) {
        Account a = byEmail(key);
        return a != null ? a : byMobile(key);
    }

    public List<Account> children(Account parent) {
        List<Account> l = new ArrayList<>();
        for (Account a : accounts.values()) if (a.parentId.equals(parent.id)) l.add(a);
        return l;
    }

    public static String today() {
        return LocalDate.now().toString();
    }

    /** True while the account's borrow of the book has not run out. */
    public static boolean borrowing(Account a, String bookId) {
        String until = a == null ? null : a.borrowedBooks.get(bookId);
        return until != null && until.compareTo(today()) >= 0;
    }

    public static boolean owns(Account a, String bookId) {
        return a != null && a.ownedBooks.contains(bookId);
    }
}
