/*
 * RxJava Func1 taking a pair of AbsenceSettingsModel values and yielding a CallsettingsModel, so
 * it can serve as a map step in an Observable chain.
 */
package no.norsavik.minside.frontpage.callsettings;

import android.util.Pair;

import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceSettingsModel;

import rx.functions.Func1;

public class CallSettingsMapper implements Func1<Pair<AbsenceSettingsModel, AbsenceSettingsModel>, CallsettingsModel> {

    @Override
    public CallsettingsModel call(Pair<AbsenceSettingsModel, AbsenceSettingsModel> callsettings) {
        return null;
    }
}
