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
//   product.priceDetails  GET -> priceDetail[T] (the cart's quantity tiers)
//   exam.subject          POST medium, class_id -> QuizSubjectlist[{SubjectName}]
//   exam.chapter          POST medium, class_id, book_name -> ChapterList[{ChapterName,count}]
//   exam.quizlevel        GET -> quizLevel[{id,lavelName}]    exam.quizinstitute GET -> quizInstitute[{id,name}]
//   exam.examProfile      POST user_id -> ExamInfo[{exam_date, subject, exam_title, score, rightCount,
//                         wrongCount, skipCount}] newest first
//   payment.checkquizmoney POST user_id -> {expair: "yes" when the package validity has run out,
//                         money: "no" while Account.quizMoney is 0 (a new account), phone, package}
//   ownership.packageL    GET -> PackageList[{id,name,description,price,image}]
//   ownership.packageDetails POST package_id -> bookList[{name_bn,writer_bn}], packageBalance{money,validity}
//   ownership.orderL      POST user_id -> ProductOrderList[{order_number, order_time, thumbnail_image,
//                         comment, status}] newest first
//
// For the product category, quiz, olympiad, order and buying screens (all POST):
//   product.productbycat  catid, p -> categoryProduct[P] of that category, a page (ProductCategoryActivity)
//   exam.questions        class_id, medium, book_name, chapter ("[A, B]" as List.toString(); "[]" = whole
//                         book), random (the quiz id; same id, same order) -> quiz_id, questionList[Q]
//   exam.olympiadQuestions level, institute, subject -> quiz_id (new), questionList[Q]
//                         Q = {id, question, option_a, option_b, option_c, option_d, right_ans (the right
//                         option's text), subject, chapter, topic, pageno}; QUESTIONS of them at most
//   exam.result           user_id, subject, examType, total, correct, wrong -> kept, listed by
//                         examProfile (score = correct*100/total) -> {} (the app reads nothing)
//   ownership.order       user_id, items (JSON array text [{id,...}]), taka, from (cart|book|product)
//                         -> status_code 100; orderL then lists it with order_time "yyyy-MM-dd HH:mm:ss",
//                         the first item's picture, comment (the items' names from the store), status "0"
//                         (pending). taka and from are kept with it.
//   ownership.buyBook     user_id, book_id, type (purchased|borrow) -> 100; owns the book, or borrows it
//                         for BORROW_DAYS. The app calls it only once billing said paid.
//   ownership.buyPackage  user_id, package_id -> 100; adds the package's money to quizMoney, extends the
//                         validity by its months, owns its books. Only once paid.
//   status_code "400" when user_id names no account (order, buyBook, buyPackage).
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Json.obj;
import static backend.Json.pick;
import static backend.Json.status;

final class ShopApi {
    static final int QUESTIONS = 10;
    private final Store store;
    private int orderSeq;

    ShopApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Function<Req, Object>> routes) {
        routes.put("product.home", r -> home());
        routes.put("product.search", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> p : store.all("product")) {
                if (Store.matches(p, r.p("search_name"))) l.add(obj("id", p.get("id"), "name", p.get("name_bn")));
            }
            return obj("searchResult", l);
        });
        routes.put("product.getproduct", this::product);
        routes.put("product.priceDetails", r -> obj("priceDetail", tiers("")));
        routes.put("product.productbycat", r -> obj("categoryProduct", r.page(products(p -> p.get("cat").equals(r.p("catid"))))));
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
        routes.put("exam.quizlevel", r -> obj("quizLevel", pick(store.all("olevel"), "id", "lavelName")));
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
            List<Map<String, Object>> books = new ArrayList<>();
            for (String id : ids(p.get("books"))) {
                Map<String, String> b = store.find("book", id);
                books.add(obj("name_bn", b.get("name_bn"), "writer_bn", store.name("writer", b.get("writer"))));
            }
            return obj("bookList", books, "packageBalance", obj("money", p.get("money"), "validity", p.get("validity")));
        });
        routes.put("ownership.orderL", r -> obj("ProductOrderList", pick(newestFirst(r.user() == null ? List.of() : r.user().orders),
                "order_number", "order_time", "thumbnail_image", "comment", "status")));
        routes.put("ownership.order", this::order);
        routes.put("ownership.buyBook", this::buyBook);
        routes.put("ownership.buyPackage", this::buyPackage);
    }

    private static List<String> ids(String csv) {
        return Arrays.asList(csv.split(","));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> l) {
        List<Map<String, Object>> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    /** A product's picture: suffix "" the thumbnail, "_1".."_3" the detail slides. */
    private static String picture(String product, String suffix) {
        return BackendServer.FILES + "product_" + product + suffix + ".jpg";
    }

    private List<Map<String, Object>> products(Predicate<Map<String, String>> keep) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> p : store.all("product")) {
            if (keep.test(p)) {
                l.add(obj("id", p.get("id"), "product_name_en", p.get("name_en"), "product_name_bn", p.get("name_bn"),
                        "thumbnail_image", picture(p.get("id"), ""), "category_name_bn", store.name("pcat", p.get("cat")),
                        "price", p.get("price"), "offer_price", p.get("offer")));
            }
        }
        return l;
    }

    private Object home() {
        Map<String, Object> byCat = obj();
        List<Map<String, Object>> cats = new ArrayList<>();
        for (Map<String, String> c : store.all("pcat")) {
            cats.add(obj("id", c.get("id"), "cat_name_bn", c.get("name_bn")));
            byCat.put(c.get("name_bn"), products(p -> p.get("cat").equals(c.get("id"))));
        }
        return obj("image", store.slides("shop"), "catCount", String.valueOf(cats.size()), "productCat", cats,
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
        String id = p.get("id");
        return obj("singleProduct", List.of(obj("image_one", picture(id, "_1"), "image_two", picture(id, "_2"),
                "image_three", picture(id, "_3"), "name_bn", p.get("name_bn"), "name_en", p.get("name_en"),
                "thumbnail_image", picture(id, ""), "productPrice", p.get("price"), "offer_price", p.get("offer"),
                "video_link", p.get("video"), "s_desc", p.get("desc"), "avg_rating", Double.parseDouble(p.get("rating")),
                "stock", Integer.parseInt(p.get("stock")), "priceDetails", tiers(id))));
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
        String ch = r.p("chapter").replaceAll("^\\[|]$", "").strip();
        List<String> chapters = ch.isEmpty() ? List.of() : Arrays.asList(ch.split("\\s*,\\s*"));
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> q : quiz(r)) {
            if (q.get("subject").equals(r.p("book_name")) && (chapters.isEmpty() || chapters.contains(q.get("chapter")))) l.add(q);
        }
        return ask(r, l);
    }

    private Object olympiad(Req r) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> q : store.all("oquestion")) {
            if (q.get("level").equals(r.p("level")) && q.get("subject").equals(r.p("subject"))
                    && (q.get("institute").isEmpty() || q.get("institute").equals(r.p("institute")))) {
                l.add(q);
            }
        }
        return ask(r, l);
    }

    /** Shuffles by the quiz id and answers the first QUESTIONS questions. */
    private Object ask(Req r, List<Map<String, String>> l) {
        String quizId = r.p("random").isEmpty() ? Long.toHexString(System.nanoTime()) : r.p("random");
        Collections.shuffle(l, new Random(quizId.hashCode()));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> q : l.subList(0, Math.min(QUESTIONS, l.size()))) {
            out.add(obj("id", q.get("id"), "question", q.get("q"), "option_a", q.get("a"), "option_b", q.get("b"),
                    "option_c", q.get("c"), "option_d", q.get("d"), "right_ans", q.get(q.get("ans")),
                    "subject", q.get("subject"), "chapter", q.getOrDefault("chapter", ""), "topic", q.getOrDefault("topic", ""),
                    "pageno", q.getOrDefault("page", "")));
        }
        return obj("quiz_id", quizId, "questionList", out);
    }

    private Object result(Req r) {
        Account a = r.user();
        int total = r.num("total", 0), right = r.num("correct", 0), wrong = r.num("wrong", 0);
        if (a != null) {
            a.results.add(obj("exam_date", Store.today(), "subject", r.p("subject"), "exam_title", r.p("examType"),
                    "score", String.valueOf(right * 100 / total), "rightCount", String.valueOf(right),
                    "wrongCount", String.valueOf(wrong), "skipCount", String.valueOf(total - right - wrong)));
        }
        return obj();
    }

    private Object order(Req r) {
        Account a = r.user();
        if (a == null) return status("400");
        // each item's id names a product or a book (product ids start with "p"): names and picture from the store
        List<Map<String, String>> goods = new ArrayList<>();
        for (Matcher m = Pattern.compile("\"id\":\"([^\"]*)\"").matcher(r.p("items")); m.find(); ) {
            Map<String, String> p = store.find("product", m.group(1));
            goods.add(p != null ? p : store.find("book", m.group(1)));
        }
        List<String> names = new ArrayList<>();
        for (Map<String, String> g : goods) names.add(g.get("name_bn"));
        Map<String, String> first = goods.get(0);
        a.orders.add(obj("order_number", "BG" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + (++orderSeq),
                "order_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "thumbnail_image", first.containsKey("code") ? BookApi.cover(first) : picture(first.get("id"), ""),
                "comment", String.join(", ", names), "status", "0", "taka", r.p("taka"), "from", r.p("from")));
        return status("100");
    }

    private Object buyBook(Req r) {
        Account a = r.user();
        if (a == null) return status("400");
        if (r.p("type").equals("borrow")) {
            a.borrowedBooks.put(r.p("book_id"), LocalDate.now().plusDays(Store.BORROW_DAYS).toString());
        } else {
            a.ownedBooks.add(r.p("book_id"));
        }
        return status("100");
    }

    private Object buyPackage(Req r) {
        Account a = r.user();
        if (a == null) return status("400");
        Map<String, String> p = store.find("package", r.p("package_id"));
        a.quizMoney += Integer.parseInt(p.get("money"));
        LocalDate from = a.expireDate.isEmpty() || a.expireDate.compareTo(Store.today()) < 0 ? LocalDate.now() : LocalDate.parse(a.expireDate);
        a.expireDate = from.plusMonths(Integer.parseInt(p.get("validity"))).toString();
        a.packages.add(p.get("id"));
        a.ownedBooks.addAll(ids(p.get("books")));
        return status("100");
    }
}
