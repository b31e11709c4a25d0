// Stand-in for the app's backend (the real one does not exist here): the shop (product.php), exams
// (exam.php), the quiz-money gate (payment.php) and packages/orders/ownership (ownership.php).
// Selected by "get" (ownership.php also by "action").
//
//   product.home          GET -> image[{link}], catCount, productCat[{id,cat_name_bn}], populaProduct[P],
//                         ProductbyCat{<cat_name_bn>:[P]}; P = {id, product_name_en, product_name_bn,
//                         thumbnail_image, category_name_bn, price, offer_price}
//   product.search        POST search_name -> searchResult[{id,name}]
//   product.getproduct    POST id -> singleProduct[{image_one..three, name_bn, name_en, thumbnail_image,
//                         productPrice, offer_price, video_link, s_desc, avg_rating, stock, priceDetails[T]}]
//                         T = {price_titel, price, discount_percentage, min_amount, max_amount} (ints)
//   product.priceDetails  GET -> priceDetail[T] (the cart's quantity tiers); with amount (item count)
//                         and total: also "total" = total less each matching tier's %, as the cart does
//   exam.subject          POST country, medium, class_id -> QuizSubjectlist[{SubjectName}]
//   exam.chapter          POST country, medium, class_id, book_name -> ChapterList[{ChapterName,count}]
//   exam.quizlevel        GET -> quizLevel[{id,lavelName}]    exam.quizinstitute GET -> quizInstitute[{id,name}]
//   exam.examProfile      POST user_id -> ExamInfo[{exam_date, subject, exam_title, score, rightCount,
//                         wrongCount, skipCount, total, totalTime, quiz_id}] newest first
//   payment.checkquizmoney POST user_id -> {expair: "yes" when the package validity has run out,
//                         money: "no" while Account.quizMoney is 0 (a new account), phone, package}
//   ownership.packageL    GET -> PackageList[{id,name,description,price,image}]
//   ownership.packageDetails POST package_id -> bookList[{id,name_bn,writer_bn}], packageBalance{money,validity}
//   ownership.orderL      POST user_id -> ProductOrderList[orders] newest first
//
// New, for the screens written beside the first commit (all POST; status_code "100" ok, "400" not):
//   product.productbycat  catid, p -> categoryProduct[P] of that category, PAGE a page (ProductCategoryActivity)
//   exam.questions        user_id, class_id, medium, book_name (or subject), chapter ("[A, B]" as
//                         List.toString(); "[]" or absent = whole book), count (default 10), random
//                         (the quiz id; same id, same order) -> quiz_id, questionList[Q]
//   exam.olympiadQuestions level, institute, subject, medium, count, random -> quiz_id, questionList[Q]
//                         Q = {id, question, option_a, option_b, option_c, option_d, right_ans (the right
//                         option's text), answer ("a".."d"), subject, chapter, topic, pageno, question_image}
//   exam.result           user_id, quiz_id, subject, examType, total, correct, wrong, totalTime -> kept,
//                         listed by examProfile (score = correct*100/total) -> 100
//   ownership.order       user_id, items (JSON array text [{id,name,amount,price}]), taka, name, mobile,
//                         address, from (cart|book|product) -> 100 + order_number; orderL then lists it
//                         with order_time "yyyy-MM-dd HH:mm:ss", thumbnail_image, comment (item names),
//                         status "0" (an int as text: 0 pending, 1 confirmed, 2 shipped, 3 delivered,
//                         4 cancelled; status_text says which)
//   ownership.buyBook     user_id, book_id, type (purchased|borrow) -> 100 + expire_date ("Purchased" or
//                         the borrow's last day yyyy-MM-dd, BORROW_DAYS on). Call only once billing said paid.
//   ownership.buyPackage  user_id, package_id -> adds the package's money to quizMoney, extends the
//                         validity by its months, owns its books -> 100 + money, expire_date. Only once paid.
package backend;

import backend.BackendServer.Req;
import backend.Store.Account;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import static backend.AuthApi.pick;
import static backend.AuthApi.status;
import static backend.Json.obj;

final class ShopApi {
    private static final String[] STATUS = {"pending", "confirmed", "shipped", "delivered", "cancelled"};
    private final Store store;
    private int orderSeq;

    ShopApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Function<Req, Object>> routes) {
        routes.put("product.home", r -> home());
        routes.put("product.search", r -> {
            String q = r.p("search_name").toLowerCase();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> p : store.all("product")) {
                if (!q.isEmpty() && (p.get("name_en").toLowerCase().contains(q) || p.get("name_bn").contains(q))) {
                    l.add(obj("id", p.get("id"), "name", p.get("name_bn")));
                }
            }
            return obj("searchResult", l);
        });
        routes.put("product.getproduct", this::product);
        routes.put("product.priceDetails", this::priceDetails);
        routes.put("product.productbycat", r -> {
            List<Map<String, Object>> all = products(p -> p.get("cat").equals(r.p("catid")));
            int from = Math.max(0, (r.num("p", 1) - 1) * BookApi.PAGE);
            return obj("categoryProduct", all.subList(Math.min(from, all.size()), Math.min(from + BookApi.PAGE, all.size())));
        });
        routes.put("exam.subject", r -> {
            Set<String> names = new LinkedHashSet<>();
            for (Map<String, String> q : quiz(r)) names.add(q.get("subject"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (String n : names) l.add(obj("SubjectName", n));
            return obj("QuizSubjectlist", l);
        });
        routes.put("exam.chapter", r -> {
            List<String> names = new ArrayList<>();
            for (Map<String, String> q : quiz(r)) if (q.get("subject").equals(r.p("book_name"))) names.add(q.get("chapter"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (String n : new LinkedHashSet<>(names)) l.add(obj("ChapterName", n, "count", Collections.frequency(names, n)));
            return obj("ChapterList", l);
        });
        routes.put("exam.quizlevel", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> v : store.all("olevel")) l.add(obj("id", v.get("id"), "lavelName", v.get("name")));
            return obj("quizLevel", l);
        });
        routes.put("exam.quizinstitute", r -> obj("quizInstitute", pick(store.all("oinstitute"), "id", "name")));
        routes.put("exam.examProfile", r -> obj("ExamInfo", newestFirst(r.user() == null ? List.of() : r.user().results)));
        routes.put("exam.questions", this::questions);
        routes.put("exam.olympiadQuestions", this::olympiad);
        routes.put("exam.result", this::result);
        routes.put("payment.checkquizmoney", r -> {
            Account a = r.user();
            boolean expired = a != null && !a.expireDate.isEmpty() && a.expireDate.compareTo(Store.today()) < 0;
            String pack = a == null || a.packages.isEmpty() ? "" : store.find("package", a.packages.get(a.packages.size() - 1)).get("name");
            return obj("expair", expired ? "yes" : "no", "phone", a == null ? "" : a.mobile,
                    "money", a != null && a.quizMoney > 0 ? "yes" : "no", "package", pack);
        });
        routes.put("ownership.packageL", r -> {
            List<Map<String, Object>> l = pick(store.all("package"), "id", "name", "description", "price");
            for (Map<String, Object> p : l) p.put("image", BackendServer.FILES + "package_" + p.get("id") + ".jpg");
            return obj("PackageList", l);
        });
        routes.put("ownership.packageDetails", r -> {
            Map<String, String> p = store.find("package", r.p("package_id"));
            if (p == null) return status("400");
            List<Map<String, Object>> books = new ArrayList<>();
            for (String id : ids(p.get("books"))) {
                Map<String, String> b = store.find("book", id);
                Map<String, String> w = store.find("writer", b.get("writer"));
                books.add(obj("id", id, "name_bn", b.get("name_bn"), "writer_bn", w == null ? "" : w.get("name_bn")));
            }
            return obj("bookList", books, "packageBalance", obj("money", p.get("money"), "validity", p.get("validity")));
        });
        routes.put("ownership.orderL", r -> obj("ProductOrderList", newestFirst(r.user() == null ? List.of() : r.user().orders)));
        routes.put("ownership.order", this::order);
        routes.put("ownership.buyBook", this::buyBook);
        routes.put("ownership.buyPackage", this::buyPackage);
    }

    private static List<String> ids(String csv) {
        return csv == null || csv.isBlank() ? List.of() : Arrays.asList(csv.split(","));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> l) {
        List<Map<String, Object>> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    private String catName(String id) {
        Map<String, String> c = store.find("pcat", id);
        return c == null ? "" : c.get("name_bn");
    }

    private List<Map<String, Object>> products(Predicate<Map<String, String>> keep) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> p : store.all("product")) {
            if (keep.test(p)) {
                l.add(obj("id", p.get("id"), "product_name_en", p.get("name_en"), "product_name_bn", p.get("name_bn"),
                        "thumbnail_image", BackendServer.FILES + "product_" + p.get("id") + ".jpg",
                        "category_name_bn", catName(p.get("cat")), "price", p.get("price"), "offer_price", p.get("offer")));
            }
        }
        return l;
    }

    private Object home() {
        List<Map<String, Object>> slides = new ArrayList<>();
        for (Map<String, String> s : store.all("slider")) {
            if (s.get("kind").equals("shop")) slides.add(obj("link", BackendServer.FILES + s.get("file")));
        }
        Map<String, Object> byCat = obj();
        List<Map<String, Object>> cats = new ArrayList<>();
        for (Map<String, String> c : store.all("pcat")) {
            cats.add(obj("id", c.get("id"), "cat_name_bn", c.get("name_bn")));
            byCat.put(c.get("name_bn"), products(p -> p.get("cat").equals(c.get("id"))));
        }
        return obj("image", slides, "catCount", String.valueOf(cats.size()), "productCat", cats,
                "populaProduct", products(p -> "yes".equals(p.get("popular"))), "ProductbyCat", byCat);
    }

    private List<Map<String, Object>> tiers(String product) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> t : store.all("tier")) {
            if (t.get("product").equals(product)) {
                l.add(obj("price_titel", t.get("title"), "price", Integer.parseInt(t.get("price")),
                        "discount_percentage", Integer.parseInt(t.get("disc")),
                        "min_amount", Integer.parseInt(t.get("min")), "max_amount", Integer.parseInt(t.get("max"))));
            }
        }
        return l;
    }

    private Object product(Req r) {
        Map<String, String> p = store.find("product", r.p("id"));
        List<Map<String, Object>> l = new ArrayList<>();
        if (p != null) {
            String img = BackendServer.FILES + "product_" + p.get("id");
            l.add(obj("image_one", img + "_1.jpg", "image_two", img + "_2.jpg", "image_three", img + "_3.jpg",
                    "name_bn", p.get("name_bn"), "name_en", p.get("name_en"), "thumbnail_image", img + ".jpg",
                    "productPrice", p.get("price"), "offer_price", p.get("offer"), "video_link", p.get("video"),
                    "s_desc", p.get("desc"), "avg_rating", Double.parseDouble(p.get("rating")),
                    "stock", Integer.parseInt(p.get("stock")), "priceDetails", tiers(p.get("id"))));
        }
        return obj("singleProduct", l);
    }

    private Object priceDetails(Req r) {
        List<Map<String, Object>> tiers = tiers("");
        Map<String, Object> m = obj("priceDetail", tiers);
        if (!r.p("amount").isEmpty() && !r.p("total").isEmpty()) {
            double total = Double.parseDouble(r.p("total"));
            int amount = r.num("amount", 0);
            for (Map<String, Object> t : tiers) {
                if ((int) t.get("min_amount") <= amount && amount <= (int) t.get("max_amount")) {
                    total -= total * (int) t.get("discount_percentage") / 100;
                }
            }
            m.put("total", total);
        }
        return m;
    }

    /** The practice questions of the request's class and medium. */
    private List<Map<String, String>> quiz(Req r) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> q : store.all("question")) {
            if (q.get("class").equals(r.p("class_id")) && q.get("medium").equals(r.p("medium"))) l.add(q);
        }
        return l;
    }

    private Object questions(Req r) {
        String subject = r.p("book_name").isEmpty() ? r.p("subject") : r.p("book_name");
        String ch = r.p("chapter").replaceAll("^\\[|]$", "").strip();
        List<String> chapters = ch.isEmpty() ? List.of() : Arrays.asList(ch.split("\\s*,\\s*"));
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> q : quiz(r)) {
            if (q.get("subject").equals(subject) && (chapters.isEmpty() || chapters.contains(q.get("chapter")))) l.add(q);
        }
        return ask(r, l);
    }

    private Object olympiad(Req r) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> q : store.all("oquestion")) {
            if (q.get("level").equals(r.p("level")) && q.get("subject").equals(r.p("subject"))
                    && (q.getOrDefault("institute", "").isEmpty() || q.get("institute").equals(r.p("institute")))
                    && (r.p("medium").isEmpty() || q.getOrDefault("medium", r.p("medium")).equals(r.p("medium")))) {
                l.add(q);
            }
        }
        return ask(r, l);
    }

    /** Shuffles by the quiz id and answers the first count questions. */
    private Object ask(Req r, List<Map<String, String>> l) {
        String quizId = r.p("random").isEmpty() ? Long.toHexString(System.nanoTime()) : r.p("random");
        Collections.shuffle(l, new Random(quizId.hashCode()));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> q : l.subList(0, Math.min(r.num("count", 10), l.size()))) {
            out.add(obj("id", q.get("id"), "question", q.get("q"), "option_a", q.get("a"), "option_b", q.get("b"),
                    "option_c", q.get("c"), "option_d", q.get("d"), "right_ans", q.get(q.get("ans")), "answer", q.get("ans"),
                    "subject", q.get("subject"), "chapter", q.getOrDefault("chapter", ""), "topic", q.getOrDefault("topic", ""),
                    "pageno", q.getOrDefault("page", ""), "question_image", ""));
        }
        return obj("status_code", out.isEmpty() ? "400" : "100", "quiz_id", quizId, "questionList", out);
    }

    private Object result(Req r) {
        Account a = r.user();
        int total = r.num("total", 0), right = r.num("correct", 0), wrong = r.num("wrong", 0);
        if (a == null || total <= 0) return status("400");
        a.results.add(obj("exam_date", Store.today(), "subject", r.p("subject"), "exam_title", r.p("examType"),
                "score", String.valueOf(right * 100 / total), "rightCount", String.valueOf(right),
                "wrongCount", String.valueOf(wrong), "skipCount", String.valueOf(total - right - wrong),
                "total", String.valueOf(total), "totalTime", r.p("totalTime"), "quiz_id", r.p("quiz_id")));
        return status("100");
    }

    private static String text(Object v) {
        return v instanceof Double d && d == Math.rint(d) ? String.valueOf(d.longValue()) : String.valueOf(v);
    }

    private Object order(Req r) {
        Account a = r.user();
        List<Map<String, Object>> items = new ArrayList<>();
        try {
            for (Object o : (List<?>) Json.read(r.p("items"))) {
                Map<String, Object> it = obj();
                ((Map<?, ?>) o).forEach((k, v) -> it.put(String.valueOf(k), text(v)));
                items.add(it);
            }
        } catch (RuntimeException e) {
            return status("400");
        }
        if (a == null || items.isEmpty()) return status("400");
        String first = String.valueOf(items.get(0).get("id"));
        String thumb = store.find("product", first) != null ? BackendServer.FILES + "product_" + first + ".jpg"
                : store.find("book", first) != null ? BookApi.cover(store.find("book", first)) : "";
        List<String> names = new ArrayList<>();
        for (Map<String, Object> it : items) {
            // a buy-now item carries only its id and amount: name it from the store
            Map<String, String> known = store.find("product", String.valueOf(it.get("id")));
            names.add(String.valueOf(it.getOrDefault("name", known != null ? known.get("name_bn") : it.get("id"))));
        }
        String number = "BG" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + (++orderSeq);
        a.orders.add(obj("order_number", number,
                "order_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "thumbnail_image", thumb, "comment", String.join(", ", names), "status", "0", "status_text", STATUS[0],
                "taka", r.p("taka"), "name", r.p("name"), "mobile", r.p("mobile"), "address", r.p("address"),
                "from", r.p("from"), "items", items));
        return obj("status_code", "100", "order_number", number);
    }

    private Object buyBook(Req r) {
        Account a = r.user();
        String id = r.p("book_id");
        if (a == null || store.find("book", id) == null) return status("400");
        String until;
        if (r.p("type").equals("purchased")) {
            a.ownedBooks.add(id);
            until = "Purchased";
        } else if (r.p("type").equals("borrow")) {
            until = LocalDate.now().plusDays(Store.BORROW_DAYS).toString();
            a.borrowedBooks.put(id, until);
        } else {
            return status("400");
        }
        return obj("status_code", "100", "book_id", id, "type", r.p("type"), "expire_date", until);
    }

    private Object buyPackage(Req r) {
        Account a = r.user();
        Map<String, String> p = store.find("package", r.p("package_id"));
        if (a == null || p == null) return status("400");
        a.quizMoney += Integer.parseInt(p.get("money"));
        LocalDate from = a.expireDate.isEmpty() || a.expireDate.compareTo(Store.today()) < 0 ? LocalDate.now() : LocalDate.parse(a.expireDate);
        a.expireDate = from.plusMonths(Integer.parseInt(p.get("validity"))).toString();
        a.packages.add(p.get("id"));
        a.ownedBooks.addAll(ids(p.get("books")));
        return obj("status_code", "100", "money", String.valueOf(a.quizMoney), "expire_date", a.expireDate);
    }
}
