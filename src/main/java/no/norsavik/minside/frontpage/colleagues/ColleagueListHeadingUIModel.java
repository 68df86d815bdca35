/*
 * Heading row model; item type 1 makes the adapter inflate the heading layout.
 */
package no.norsavik.minside.frontpage.colleagues;

public class ColleagueListHeadingUIModel extends ColleagueEntryUIModel {

    @Override
    public int getItemType(){
        return 1;
    }
}
