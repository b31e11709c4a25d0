package com.elreno.ebook.boighor.Items.ItemBook;

/**
 * An id and a name; toString gives the name, which is what an ArrayAdapter shows.
 */
public class ItemEmployee {
    private String id;
    private String name;

    public ItemEmployee() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
