/*
 * Assembles an AbsenceSettingsModel by handing each nested collection or object to its own mapper
 * in this package and copying flags, times and numbers unchanged. Numbers, reasons, absences, the
 * display number, profiles and actions all pass through their mappers' map methods before the
 * model is built.
 */
package no.norsavik.iceservice.mobileapi.mappers.Absence;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.mobileapi.DataObjects.Absence.AbsenceSettingsDO;
import no.norsavik.iceservice.mobileapi.Model.Absence.AbsenceSettingsModel;

public class AbsenceSettingsMapper
{
    private AbsenceSettingsMapper() { }

    public static AbsenceSettingsModel map(AbsenceSettingsDO asdo)
    {
        if (asdo == null) { return null; }
        return createModelFromDO(asdo);
    }

    public static List<AbsenceSettingsModel> map(AbsenceSettingsDO[] asdos)
    {
        if (asdos == null) { return new ArrayList<>(); }

        List<AbsenceSettingsModel> list = new ArrayList<>(asdos.length);
        for (AbsenceSettingsDO a : asdos)
        {
            list.add(createModelFromDO(a));
        }
        return list;
    }

    @NonNull
    private static AbsenceSettingsModel createModelFromDO(AbsenceSettingsDO a)
    {
        // Arguments are positional and must follow the AbsenceSettingsModel constructor order.
        // Each delegate's overload is picked by the static type of the getter: an array getter
        // yields a list, which is empty when the array is null, and a single object yields a model
        // or null.
        return new AbsenceSettingsModel
                (
                        NumberMapper.map(a.getVipNumbers()),
                        a.isCallbackWhenBusy(),
                        a.isShowCompanyNumber(),
                        AbsenceReasonMapper.map(a.getAbsenceReasons()),
                        AbsenceMapper.map(a.getAbsences()),
                        NumberMapper.map(a.getCompanyNumbers()),
                        DisplayCompanyNumbersMapper.map(a.getCompanyDisplayNumber()),
                        ProfileMapper.map(a.getAvailableProfiles()),
                        a.getNoReplyTime(),
                        a.getForwardingNumber(),
                        AbsenceActionMapper.map(a.getAbsenceActions()),
                        a.isReadAbsenceReason(),
                        a.isReadAbsenceInterval(),
                        a.isLogoutQueues(),
                        a.getColleagueNumber()
                );
    }
}
