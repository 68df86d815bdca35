/*
 * Holds one queue's id, name, agent counts and active flag, and implements Parcelable so Android
 * can flatten it into a Parcel and rebuild it through CREATOR.
 */
package no.norsavik.iceservice.mobileapi.Model.Queues;

import android.os.Parcel;
import android.os.Parcelable;

public class QueueModel implements Parcelable {
    private String qid;
    private String name;
    private int agentsLoggedIn;
    private int AgentsActive;
    private boolean active;

    public QueueModel(String qid, String name, int agentsLoggedIn, int agentsActive, boolean active) {
        this.qid = qid;
        this.name = name;
        this.agentsLoggedIn = agentsLoggedIn;
        this.AgentsActive = agentsActive;
        this.active = active;
    }

    public String getQid() {
        return qid;
    }

    public String getName() {
        return name;
    }

    public int getAgentsLoggedIn() {
        return agentsLoggedIn;
    }

    public int getAgentsActive() {
        return AgentsActive;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected QueueModel(Parcel in) {
        qid = in.readString();
        name = in.readString();
        agentsLoggedIn = in.readInt();
        AgentsActive = in.readInt();
        // The flag was written as byte 1 or 0, so any non-zero byte reads as true.
        active = in.readByte() != 0;
    }

    public static final Creator<QueueModel> CREATOR = new Creator<QueueModel>() {
        @Override
        public QueueModel createFromParcel(Parcel in) {
            return new QueueModel(in);
        }

        @Override
        public QueueModel[] newArray(int size) {
            return new QueueModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order of qid, name, logged-in count, active count and flag must stay in step
        // with the Parcel constructor.
        parcel.writeString(qid);
        parcel.writeString(name);
        parcel.writeInt(agentsLoggedIn);
        parcel.writeInt(AgentsActive);
        parcel.writeByte((byte) (active ? 1 : 0));
    }
}
