/*
 * Acts as an RxJava Func1 that turns a pair of (department users, departments) into a pair of
 * (colleague UI models, department UI models). Each user's number is parsed to an Integer, with 0
 * on failure. Availability comes from the absence profile and the inbound/outbound state codes,
 * and the colleague list is then sorted by first name and then last name. Departments keep their
 * input order, except that those with id 0 are moved to the front. sortAndInsertSortHeadings is a
 * separate static step that sorts by display name and inserts letter headings for the adapter.
 */
package no.norsavik.minside.frontpage.colleagues;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import no.norsavik.iceservice.mobileapi.Model.users.DepartmentUserModel;
import no.norsavik.iceservice.mobileapi.Model.users.DepartmentsModel;

import rx.functions.Func1;

public class ColleaguesMapper  implements Func1<Pair<List<DepartmentUserModel>, List<DepartmentsModel>>, Pair<List<ColleagueEntryUIModel>, List<DepartmentUIModel>>> {
    @Override
    public Pair<List<ColleagueEntryUIModel>, List<DepartmentUIModel>> call(Pair<List<DepartmentUserModel>, List<DepartmentsModel>> listListPair) {

        List<ColleagueEntryUIModel> uiModels = new ArrayList<>();
        List<DepartmentUserModel> colleaguesDepartmentUserModels = listListPair.first;
        for(DepartmentUserModel departmentUserModel : colleaguesDepartmentUserModels){
            // parseInt throws on null, empty, non-digit or out-of-range text, and any of these
            // leave 0. Example: "12345678" parses, while "123 456" becomes 0.
            Integer phoneNumber = 0;
            try {
                phoneNumber = Integer.parseInt(departmentUserModel.getFullNumber());
            } catch (Exception e) {
                // no phonenumber
            }

            uiModels.add(ColleagueUIModel.colleague()
                    .setFirstName(departmentUserModel.getFirstName())
                    .setLastName(departmentUserModel.getLastName())
                    .setPhoneNumber(phoneNumber)
                    .setAvailablitiyState(findStateFromColleagueInfo(departmentUserModel))
                    .setDepartmentId(departmentUserModel.getDepartmentId())
                    .build());

        }
        List<DepartmentsModel> departmentModels = listListPair.second;
        List<DepartmentUIModel> departmentUIModels = new ArrayList<>();
        for(DepartmentsModel departmentModel : departmentModels ){
            // Each id-0 department goes to index 0, so ids [5, 0, 7] give [0, 5, 7]; with several
            // id-0 entries, the last one read ends up first.
            if( departmentModel.getDepartmentId().intValue() == 0 ) {
                departmentUIModels.add(0, DepartmentUIModel.builder()
                        .setName(departmentModel.getName())
                        .setId(departmentModel.getDepartmentId())
                        .build());
            }else{
                departmentUIModels.add( DepartmentUIModel.builder()
                        .setName(departmentModel.getName())
                        .setId(departmentModel.getDepartmentId())
                        .build());
            }
        }

        // Sorts in place; at this point the list holds only ColleagueUIModel, so the comparator's
        // casts hold.
        uiModels = sortColleagues(uiModels);

        return new Pair<>(uiModels, departmentUIModels);
    }

    private static List<ColleagueEntryUIModel> sortColleagues( List<ColleagueEntryUIModel> colleagues ) {

        // Compares first names ignoring case, then last names on a tie. Example: ("ann", "B")
        // against ("Ann", "a") ties on the first name, so "a" sorts first.
        Collections.sort(colleagues, new Comparator<ColleagueEntryUIModel>(){
            @Override
            public int compare(ColleagueEntryUIModel o1, ColleagueEntryUIModel o2) {
                ColleagueUIModel colleagueUIModel1 = (ColleagueUIModel)o1;
                ColleagueUIModel colleagueUIModel2 = (ColleagueUIModel)o2;
                int compareResult = colleagueUIModel1.getFirstName().compareToIgnoreCase( colleagueUIModel2.getFirstName() );
                if( compareResult == 0 ){
                    String lastName1 = colleagueUIModel1.getLastName();
                    String lastName2 = colleagueUIModel2.getLastName();

                    compareResult = lastName1.compareToIgnoreCase( lastName2 );
                }
                return compareResult;
            }

        });
        return colleagues;
    }
    /**
     * Sorts by display name ignoring case, then walks the list and inserts an upper-case letter
     * heading whenever a name's first letter differs, ignoring case, from the current heading.
     * Example: "Bo", "anna", "bea" become [A, anna, B, bea, Bo]. Every element must be a
     * ColleagueUIModel or the casts throw ClassCastException.
     */
    public static List<ColleagueEntryUIModel> sortAndInsertSortHeadings( List<ColleagueEntryUIModel> colleagues ) {

        Collections.sort(colleagues, new Comparator<ColleagueEntryUIModel>(){
            @Override
            public int compare(ColleagueEntryUIModel o1, ColleagueEntryUIModel o2) {
                ColleagueUIModel colleagueUIModel1 = (ColleagueUIModel)o1;
                ColleagueUIModel colleagueUIModel2 = (ColleagueUIModel)o2;
                String firstName1 = colleagueUIModel1.getName();
                String firstName2 = colleagueUIModel2.getName();

                return firstName1.compareToIgnoreCase( firstName2 );
            }

        });

        List<ColleagueEntryUIModel> sortedColleagues = new ArrayList<>();
        // Starting empty makes the first named colleague open a heading.
        String headingName = "";
        for( ColleagueEntryUIModel colleagueUIModel : colleagues ) {
            ColleagueUIModel  _colleagueUIModel = (ColleagueUIModel)colleagueUIModel;
          if( _colleagueUIModel.getName().length() > 0 && !headingName.equalsIgnoreCase( String.valueOf( _colleagueUIModel.getName().charAt(0) ) )){
                headingName = String.valueOf( _colleagueUIModel.getName().charAt(0) ).toUpperCase();
                ColleagueListHeadingUIModel colleagueListHeadingUIModel = new ColleagueListHeadingUIModel();
                colleagueListHeadingUIModel.setName( headingName );
                sortedColleagues.add( colleagueListHeadingUIModel );
            }
            sortedColleagues.add(_colleagueUIModel);
        }

        return sortedColleagues;
    }

    /**
     * An absence profile outranks everything else. If both states are non-null, code 2 on either
     * side gives BUSY, then code 3 gives UNAVAILABLE. Any other case, including a null state, ends
     * at AVAILABLE. Example: inbound 1 and outbound 3 give UNAVAILABLE, because the 3 check comes
     * before the 0/1 check.
     */
    public ColleagueUIModel.State findStateFromColleagueInfo(DepartmentUserModel departmentUserModel){
        if(departmentUserModel.getAbsenceProfile() != null) {
            return ColleagueUIModel.State.ABSENT;
        } else if(departmentUserModel.getInboundState() != null && departmentUserModel.getOutboundState() != null ) {
            if(departmentUserModel.getInboundState().intValue() == 2
                    || departmentUserModel.getOutboundState().intValue() == 2) {
                return ColleagueUIModel.State.BUSY;
            } else if(departmentUserModel.getInboundState().intValue() == 3
                    || departmentUserModel.getOutboundState().intValue() == 3) {
                return ColleagueUIModel.State.UNAVAILABLE;
            }else if(departmentUserModel.getInboundState().intValue() == 0
                    || departmentUserModel.getInboundState().intValue() == 1
                    || departmentUserModel.getOutboundState().intValue() == 0
                    || departmentUserModel.getOutboundState().intValue() == 1){
                return ColleagueUIModel.State.AVAILABLE;
            }
        }
        return ColleagueUIModel.State.AVAILABLE;
    }
}
