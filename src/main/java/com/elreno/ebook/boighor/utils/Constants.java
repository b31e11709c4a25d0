package com.elreno.ebook.boighor.utils;

import com.elreno.ebook.boighor.Items.ItemBook.ItemWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared between screens: where a book was opened from, the package being shown, the
 * selected category and the writers loaded by the book and library homes.
 */
public class Constants {
    public static String from;
    public static String PACKAGE_ID;
    public static int index;
    public static List<ItemWriter> itemWriterLists = new ArrayList<>();
}
