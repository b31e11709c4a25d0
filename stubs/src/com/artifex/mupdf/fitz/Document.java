// Stand-in for MuPDF's document (com.artifex.mupdf.fitz.Document), the PDF renderer behind the reader:
// it checks the file is a PDF, counts its page objects and reads its title. No rendering.
package com.artifex.mupdf.fitz;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {
    private final String text;

    private Document(String text) {
        this.text = text;
    }

    public static Document openDocument(String path) {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new RuntimeException("cannot open " + path, e);
        }
        if (!text.startsWith("%PDF")) {
            throw new RuntimeException("not a PDF: " + path);
        }
        return new Document(text);
    }

    public int countPages() {
        Matcher m = Pattern.compile("/Type\\s*/Page(?!s)").matcher(text);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    public String getTitle() {
        Matcher m = Pattern.compile("/Title\\s*\\(([^)]*)\\)").matcher(text);
        return m.find() ? m.group(1) : null;
    }
}
