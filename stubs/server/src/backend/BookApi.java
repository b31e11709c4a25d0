// Stand-in for the app's backend (the real one does not exist here): the book catalogue and the
// digital library (home.php, details.php, freebook.php, premium.php, library.php, view.php) and the
// files (file.php). Selected by "get".
//
// A book item is {id, name_en, name_bn, writer_bn, price_bdt ("0.00" = free), is_new, has_audio,
// is_borrow (the user's borrow runs), purchase (the user bought it), image, book_code}; "the user"
// is the account named by user_id. Lists are paged by p (1-based, BackendServer.PAGE books a page).
//
//   book lists (POST user_id, p, + the filter named): the list(...) lines in register(); answer
//                     {<array>:[items]}
//   category strips (GET): the cats(...) lines; answer categorylist[{id,name_bn,name_en,bookCount,icon}]
//   home.listAll      POST user_id -> images[{link}], newbook, categorylist, publisherList, writerlist,
//                     recommendedbooks (not bought, best rated), audioBook, purchaseList, borrowList
//   library.disiLibAll POST user_id -> newbook, categorylist, writerlist, audioBook, borrowbook
//   home.viewBook     POST book_id, user_id -> bookdetails[{... purchase, isBorrow, borrowPer, hc_price,
//                     thumbnail_filename}]
//   details.searchList GET -> categorylist, writerlist, publisherList [{id,name_en}], eduList[{id,class_name}]
//   view.search / library.search POST name -> searchResult[{id,book_name}] (name_en/name_bn contain it)
//   details.sample    GET -> sampleBook[{id,name_bn,name_en,writer_bn,has_audio,book_code}]
//   details.delBorrowBook POST book_id, user_id -> ends the user's borrow -> {} (the app reads nothing)
//   file.php get=enc&book_id -> the book as a PDF (the ".enc" is the plain PDF; counts a download);
//            get=sample&book_id -> a 2-page sample PDF; get=file&filename -> an uploaded file, or a
//            generated picture (jpg/png by the name's ending)
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.Account;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;

import static backend.Json.obj;
import static backend.Json.pick;

final class BookApi {
    private final Store store;

    BookApi(Store store) {
        this.store = store;
    }

    private static boolean yes(Map<String, String> b, String k) {
        return "yes".equals(b.get(k));
    }

    private static boolean free(Map<String, String> b) {
        return Double.parseDouble(b.get("price")) == 0;
    }

    private static boolean lib(Map<String, String> b) {
        return yes(b, "library");
    }

    /** True when the request leaves the filter empty or the book's field equals it. */
    private static BiPredicate<Req, Map<String, String>> eq(String param, String field) {
        return (r, b) -> r.p(param).isEmpty() || r.p(param).equals(b.get(field));
    }

    /** A paged book list: route key, array name, which books. */
    private void list(Map<String, Function<Req, Object>> routes, String key, String array, BiPredicate<Req, Map<String, String>> keep) {
        routes.put(key, r -> obj(array, items(r.page(books(b -> keep.test(r, b))), r.user())));
    }

    /** A category strip: route key, which books count. */
    private void cats(Map<String, Function<Req, Object>> routes, String key, Predicate<Map<String, String>> keep) {
        routes.put(key, r -> obj("categorylist", groups("category", "cat", keep)));
    }

    void register(Map<String, Function<Req, Object>> routes) {
        BiPredicate<Req, Map<String, String>> cat = eq("catid", "cat");
        list(routes, "details.borrowBook", "borrowList", (r, b) -> Store.borrowing(r.user(), b.get("id")));
        list(routes, "details.purchaseBook", "purchaseList", (r, b) -> Store.owns(r.user(), b.get("id")));
        list(routes, "details.audioBookAll", "audioBooks", cat.and((r, b) -> yes(b, "audio")));
        list(routes, "details.allNew", "newbook", (r, b) -> yes(b, "new"));
        list(routes, "freebook.FBbookbyCat", "categoryBooks", cat.and((r, b) -> free(b)));
        list(routes, "premium.PBbookbyCat", "categoryBooks", cat.and((r, b) -> !free(b)));
        list(routes, "details.allCat", "categoryBooks", cat);
        list(routes, "details.bookbywriter", "categoryBooks", eq("writer_id", "writer"));
        list(routes, "details.bookbypublishers", "publisherBooks", eq("publisher_id", "publisher"));
        list(routes, "library.audioBookAll", "audioBooks", cat.and((r, b) -> lib(b) && yes(b, "audio")));
        list(routes, "library.allNew", "newbook", (r, b) -> lib(b) && yes(b, "new"));
        list(routes, "library.disiallCat", "categoryBooks", cat.and((r, b) -> lib(b)));
        list(routes, "library.disiallWriter", "writerBooks", eq("witerId", "writer").and((r, b) -> lib(b)));
        BiPredicate<Req, Map<String, String>> group = eq("cat_id", "cat").and(eq("publisher_id", "publisher")).and(eq("writer_id", "writer"));
        list(routes, "details.gSearch", "bookList", group.and(eq("edu_id", "edu")));
        list(routes, "library.gSearch", "bookList", group.and((r, b) -> lib(b)));
        cats(routes, "details.audioCatlist", b -> yes(b, "audio"));
        cats(routes, "freebook.FBcatlist", BookApi::free);
        cats(routes, "premium.PBcatlist", b -> !free(b));
        cats(routes, "details.catlist", b -> true);
        cats(routes, "library.audioCatlist", b -> lib(b) && yes(b, "audio"));
        cats(routes, "library.digiLibCat", BookApi::lib);
        routes.put("home.listAll", this::listAll);
        routes.put("library.disiLibAll", this::libraryAll);
        routes.put("home.viewBook", this::viewBook);
        routes.put("details.searchList", r -> obj(
                "categorylist", pick(store.all("category"), "id", "name_en"),
                "writerlist", pick(store.all("writer"), "id", "name_en"),
                "publisherList", pick(store.all("publisher"), "id", "name_en"),
                "eduList", pick(store.all("edu"), "id", "class_name")));
        routes.put("view.search", r -> search(r, b -> true));
        routes.put("library.search", r -> search(r, BookApi::lib));
        routes.put("details.sample", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> b : books(b -> yes(b, "sample"))) {
                l.add(obj("id", b.get("id"), "name_bn", b.get("name_bn"), "name_en", b.get("name_en"),
                        "writer_bn", store.name("writer", b.get("writer")), "has_audio", yes(b, "audio"), "book_code", b.get("code")));
            }
            return obj("sampleBook", l);
        });
        routes.put("details.delBorrowBook", r -> {
            if (r.user() != null) r.user().borrowedBooks.remove(r.p("book_id"));
            return obj();
        });
        routes.put("file.enc", r -> pdf(r, false));
        routes.put("file.sample", r -> pdf(r, true));
        routes.put("file.file", r -> {
            String n = r.p("filename");
            byte[] up = store.uploads.get(n);
            if (up != null) return new Reply("image/jpeg", up);
            boolean png = n.endsWith(".png");
            return new Reply(png ? "image/png" : "image/jpeg", Media.picture(n, png ? "png" : "jpg"));
        });
    }

    private List<Map<String, String>> books(Predicate<Map<String, String>> keep) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> b : store.all("book")) if (keep.test(b)) l.add(b);
        return l;
    }

    static String cover(Map<String, String> b) {
        return BackendServer.FILES + b.get("code") + ".jpg";
    }

    private Map<String, Object> item(Map<String, String> b, Account u) {
        return obj("id", b.get("id"), "name_en", b.get("name_en"), "name_bn", b.get("name_bn"),
                "writer_bn", store.name("writer", b.get("writer")), "price_bdt", b.get("price"), "is_new", yes(b, "new"),
                "has_audio", yes(b, "audio"), "is_borrow", Store.borrowing(u, b.get("id")),
                "purchase", Store.owns(u, b.get("id")), "image", cover(b), "book_code", b.get("code"));
    }

    private List<Map<String, Object>> items(List<Map<String, String>> bs, Account u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> b : bs) l.add(item(b, u));
        return l;
    }

    /** Categories / writers / publishers having books that pass keep, with their counts. */
    private List<Map<String, Object>> groups(String kind, String field, Predicate<Map<String, String>> keep) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> g : store.all(kind)) {
            long n = books(keep).stream().filter(b -> g.get("id").equals(b.get(field))).count();
            if (n == 0) continue;
            l.add(obj("id", g.get("id"), "name_bn", g.get("name_bn"), "name_en", g.get("name_en"),
                    "bookCount", String.valueOf(n), kind.equals("writer") ? "image" : "icon",
                    BackendServer.FILES + kind + "_" + g.get("id") + ".png"));
        }
        return l;
    }

    private Object listAll(Req r) {
        Account u = r.user();
        List<Map<String, String>> forYou = books(b -> !Store.owns(u, b.get("id")));
        forYou.sort(Comparator.comparing((Map<String, String> b) -> Double.parseDouble(b.get("rating"))).reversed());
        return obj("images", store.slides("book"),
                "newbook", items(books(b -> yes(b, "new")), u),
                "categorylist", groups("category", "cat", b -> true),
                "publisherList", groups("publisher", "publisher", b -> true),
                "writerlist", groups("writer", "writer", b -> true),
                "recommendedbooks", items(forYou.subList(0, Math.min(6, forYou.size())), u),
                "audioBook", items(books(b -> yes(b, "audio")), u),
                "purchaseList", items(books(b -> Store.owns(u, b.get("id"))), u),
                "borrowList", items(books(b -> Store.borrowing(u, b.get("id"))), u));
    }

    private Object libraryAll(Req r) {
        Account u = r.user();
        return obj("newbook", items(books(b -> lib(b) && yes(b, "new")), u),
                "categorylist", groups("category", "cat", BookApi::lib),
                "writerlist", groups("writer", "writer", BookApi::lib),
                "audioBook", items(books(b -> lib(b) && yes(b, "audio")), u),
                "borrowbook", items(books(b -> Store.borrowing(u, b.get("id"))), u));
    }

    private Object viewBook(Req r) {
        Map<String, String> b = store.find("book", r.p("book_id"));
        Account u = r.user();
        return obj("bookdetails", List.of(obj("cover_image_big", BackendServer.FILES + b.get("code") + "_big.jpg",
                "thumbnail_image", cover(b), "name_en", b.get("name_en"), "name_bn", b.get("name_bn"),
                "writer_name_bn", store.name("writer", b.get("writer")),
                "price_bdt", b.get("price"), "price_usd", b.get("usd"), "price_gbp", b.get("gbp"),
                "avg_rating", Double.parseDouble(b.get("rating")), "pages", b.get("pages"), "filesize", b.get("size"),
                "has_audio", yes(b, "audio"), "download_count", b.get("downloads"),
                "purchase", Store.owns(u, b.get("id")), "isBorrow", Store.borrowing(u, b.get("id")),
                "borrowPer", yes(b, "borrow"), "hc_price", b.get("hc"),
                "thumbnail_filename", "uploads/books/" + b.get("code") + ".jpg")));
    }

    private Object search(Req r, Predicate<Map<String, String>> keep) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> b : books(keep)) {
            if (Store.matches(b, r.p("name"))) l.add(obj("id", b.get("id"), "book_name", b.get("name_bn")));
        }
        return obj("searchResult", l);
    }

    private Object pdf(Req r, boolean sample) {
        Map<String, String> b = store.find("book", r.p("book_id"));
        if (!sample) b.put("downloads", String.valueOf(Integer.parseInt(b.get("downloads")) + 1));
        int pages = sample ? 2 : Math.min(5, Integer.parseInt(b.get("pages")));
        return new Reply("application/pdf", Media.pdf(b.get("name_en") + (sample ? " (sample)" : ""), pages));
    }
}
