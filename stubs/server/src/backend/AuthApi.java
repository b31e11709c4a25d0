// Stand-in for the app's backend (the real one does not exist here): auth.php, selected by "action".
// Answers carry "status_code" where the app reads it: "100" ok, "200" wrong login or failed upload,
// "300" mobile taken, "500" e-mail taken, "400" anything else.
//
//   login            POST user_key (e-mail or phone), password -> 100 + user fields + verified
//                    ("yes"/"no") + allUsers[children]; wrong key or password -> 200
//   gLogin           POST email, fullname, imageurl -> finds or creates a verified reader by
//                    e-mail -> 100 + user fields + allUsers; no e-mail -> 400
//   forgotPassEmail  POST email, otp / forgotPassMobile POST mobile_no, otp -> 100 if an account has it
//                    (the otp is kept as Account.otp; no mail or SMS is sent)
//   reset            POST email or mobile_no, password -> 100 after changing the password
//   mobileVerify     POST mobile_no, email -> marks the account (mobile first, else e-mail)
//                    verified -> 100 + user fields
//   student_signup / teacher_signup / reader_signup  POST email, mobile_no, fullname, password,
//                    (student) classedu_id, school_name, school_name_others, (teacher) institute
//                    -> 100; 300 / 500 when taken
//   institute        GET -> instituteList[{id,name}] (id "400000" = other)
//   profileinfo      POST user_id (none: 400) -> profileInfo{image,fullname,money,bonous_point,expire_date,
//                    user_type}, attended_exam, purchased_book_count, borrow_book_count
//   updateAppImg     POST user_id, imageurl (Base64 JPEG) -> 100 (the account's image is its new
//                    URL); 200 if bad
//   user fields = user_id, fullname, image, user_type, approved, account
//
// For the e-mail verification and child account screens:
//   emailOtp         POST email, otp -> as forgotPassEmail. For EmailVerifyActivity.
//   childSignup      POST parent_id, fullname, user_type, classedu_id -> 100 + child{id,name,image,
//                    user_type,approved,account,type:"child"} (the shape of allUsers at login);
//                    unknown parent or no name -> 400. For AccountCreationActivity.
package backend;

import backend.BackendServer.Req;
import backend.Store.Account;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static backend.Json.obj;
import static backend.Json.pick;
import static backend.Json.status;

final class AuthApi {
    private final Store store;

    AuthApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Function<Req, Object>> routes) {
        routes.put("auth.login", this::login);
        routes.put("auth.gLogin", this::gLogin);
        Function<Req, Object> emailOtp = r -> otp(store.byEmail(r.p("email")), r);
        routes.put("auth.forgotPassEmail", emailOtp);
        routes.put("auth.emailOtp", emailOtp);
        routes.put("auth.forgotPassMobile", r -> otp(store.byMobile(r.p("mobile_no")), r));
        routes.put("auth.reset", this::reset);
        routes.put("auth.mobileVerify", this::mobileVerify);
        for (String type : new String[]{"student", "teacher", "reader"}) {
            routes.put("auth." + type + "_signup", r -> signup(r, type));
        }
        routes.put("auth.institute", r -> obj("instituteList", pick(store.all("school"), "id", "name")));
        routes.put("auth.profileinfo", this::profile);
        routes.put("auth.updateAppImg", this::upload);
        routes.put("auth.childSignup", this::childSignup);
    }

    private Map<String, Object> user(Account a) {
        return obj("status_code", "100", "user_id", a.id, "fullname", a.name, "image", a.image,
                "user_type", a.userType, "approved", a.approved, "account", a.account);
    }

    private Map<String, Object> child(Account c) {
        return obj("id", c.id, "name", c.name, "image", c.image, "user_type", c.userType,
                "approved", c.approved, "account", c.account, "type", "child");
    }

    /** The user fields plus allUsers, the account's children. */
    private Map<String, Object> withChildren(Account a) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Account c : store.children(a)) l.add(child(c));
        Map<String, Object> m = user(a);
        m.put("allUsers", l);
        return m;
    }

    private Object login(Req r) {
        Account a = store.byEmailOrMobile(r.p("user_key"));
        if (a == null || !a.password.equals(r.params.getOrDefault("password", ""))) {
            return status("200");
        }
        Map<String, Object> m = withChildren(a);
        m.put("verified", a.verified ? "yes" : "no");
        return m;
    }

    private Object gLogin(Req r) {
        String email = r.p("email");
        if (email.isEmpty()) return status("400");
        Account a = store.byEmail(email);
        if (a == null) {
            a = store.newAccount(null);
            a.email = email;
            a.name = r.p("fullname");
            if (!r.p("imageurl").isEmpty()) a.image = r.p("imageurl");
        }
        a.verified = true;
        return withChildren(a);
    }

    private Object otp(Account a, Req r) {
        if (a == null) return status("400");
        a.otp = r.p("otp");
        return status("100");
    }

    private Object reset(Req r) {
        Account a = r.p("email").isEmpty() ? store.byMobile(r.p("mobile_no")) : store.byEmail(r.p("email"));
        String pw = r.params.getOrDefault("password", "");
        if (a == null || pw.isEmpty()) return status("400");
        a.password = pw;
        return status("100");
    }

    private Object mobileVerify(Req r) {
        Account a = r.p("mobile_no").isEmpty() ? store.byEmail(r.p("email")) : store.byMobile(r.p("mobile_no"));
        if (a == null) return status("400");
        a.verified = true;
        return user(a);
    }

    private Object signup(Req r, String type) {
        String email = r.p("email"), mobile = r.p("mobile_no"), pw = r.params.getOrDefault("password", "");
        if (email.isEmpty() && mobile.isEmpty() || pw.isEmpty() || r.p("fullname").isEmpty()) return status("400");
        if (!mobile.isEmpty() && store.byMobile(mobile) != null) return status("300");
        if (!email.isEmpty() && store.byEmail(email) != null) return status("500");
        Account a = store.newAccount(null);
        a.userType = type;
        a.name = r.p("fullname");
        a.email = email;
        a.mobile = mobile;
        a.password = pw;
        a.classId = r.p("classedu_id");
        // the institute typed (teacher), or picked from the list (student; "400000" = typed other)
        Map<String, String> s = store.find("school", r.p("school_name"));
        a.institute = !r.p("institute").isEmpty() ? r.p("institute")
                : s == null || s.get("id").equals("400000") ? r.p("school_name_others") : s.get("name");
        return status("100");
    }

    private Object profile(Req r) {
        Account a = r.user();
        if (a == null) return status("400");
        int borrowed = 0;
        for (String id : a.borrowedBooks.keySet()) if (Store.borrowing(a, id)) borrowed++;
        return obj("profileInfo", obj("image", a.image, "fullname", a.name, "money", String.valueOf(a.quizMoney),
                        "bonous_point", String.valueOf(a.bonus), "expire_date", a.expireDate, "user_type", a.userType),
                "attended_exam", String.valueOf(a.results.size()),
                "purchased_book_count", String.valueOf(a.ownedBooks.size()),
                "borrow_book_count", String.valueOf(borrowed));
    }

    private Object upload(Req r) {
        Account a = r.user();
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(r.p("imageurl"));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (a == null || img.length == 0) return status("200");
        String name = "user_" + a.id + "_" + System.currentTimeMillis() + ".jpg";
        store.uploads.put(name, img);
        a.image = BackendServer.FILES + name;
        return status("100");
    }

    private Object childSignup(Req r) {
        Account parent = store.byId(r.p("parent_id"));
        if (parent == null || r.p("fullname").isEmpty()) return status("400");
        Account c = store.newAccount(null);
        c.parentId = parent.id;
        c.name = r.p("fullname");
        c.userType = r.p("user_type");
        c.classId = r.p("classedu_id");
        return obj("status_code", "100", "child", child(c));
    }
}
