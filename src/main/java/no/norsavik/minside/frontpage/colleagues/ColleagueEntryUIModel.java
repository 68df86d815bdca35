package no.norsavik.minside.frontpage.colleagues;

/**
 * Base for every row in the colleague list: a colleague (item type 0) or a letter heading (item
 * type 1). The adapter picks the row layout from getItemType.
 */
public abstract class ColleagueEntryUIModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract int getItemType();
}
