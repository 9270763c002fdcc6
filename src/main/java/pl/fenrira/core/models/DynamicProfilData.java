/*
 * Extends the shared profile fields with per-profile state: online status, my and their vote
 * decisions, friendship, favourites, blacklists, invitations and coordinates. Gson fills the
 * @Expose fields, create builds a partial instance from a ProfileOpenEvent, and CREATOR rebuilds
 * one from a parcel. The parcel constructor and writeToParcel must keep one matching field order
 * after the base fields. The vote helpers compare decisionMy and decisionTheir against the VOTE
 * strings.
 */
package pl.fenrira.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Locale;

import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.utils.ParcelUtil;

public class DynamicProfilData extends AbstractProfilData {
    /**
     * Rebuilds instances through the parcel constructor, which reads the base fields first.
     */
    public static final Parcelable.Creator<DynamicProfilData> CREATOR = new Parcelable.Creator<DynamicProfilData>() {
        @Override
        public DynamicProfilData createFromParcel(Parcel in) {
            return new DynamicProfilData(in);
        }

        @Override
        public DynamicProfilData[] newArray(int size) {
            return new DynamicProfilData[size];
        }
    };

    @Expose
    protected boolean online = false;

    @Expose
    @SerializedName("session_gifts_available")
    protected int giftsAvailable = 0;

    @Expose
    protected String decisionMy;

    @Expose
    protected String decisionTheir;

    @Expose
    protected String decisionHash;

    /**
     * Starts as an empty list rather than null; setCords replaces the reference without copying
     * it.
     */
    @Expose
    protected ArrayList<Cords> cords = new ArrayList<>(0);

    @Expose
    protected boolean inRelationship;

    @Expose
    protected boolean isFriend;

    @Expose
    protected boolean isFavourite;

    @Expose
    protected boolean isOnBlacklist;

    @Expose
    protected boolean isBlacklistedMe;

    @Expose
    protected boolean isInvitationSent;

    @Expose
    protected boolean isInvitationWaiting;

    /**
     * Defaults to true, so a profile counts as existing unless the data sets it otherwise.
     */
    @Expose
    protected boolean isExists = true;

    @Expose
    @SerializedName("decisionTheirExist")
    protected boolean decisionTheirExists;

    @Expose
    protected int timestamp = 0;

    @Expose
    protected int pro = 0;

    @Expose
    protected int subtypeMy = 0;

    @Expose
    protected int subtypeTheir = 0;

    /**
     * Mirrors writeToParcel field for field after the base fields. The list returned by
     * ParcelUtil.readList is copied into a new ArrayList through a raw List cast, so its element
     * type is not checked here.
     */
    DynamicProfilData(Parcel in) {
        super(in);
        online = in.readByte() != 0;
        giftsAvailable = in.readInt();
        decisionMy = in.readString();
        decisionTheir = in.readString();
        decisionHash = in.readString();
        setCords(new ArrayList<>((java.util.List) ParcelUtil.readList(in)));
        inRelationship = in.readByte() != 0;
        isFriend = in.readByte() != 0;
        isFavourite = in.readByte() != 0;
        isOnBlacklist = in.readByte() != 0;
        isBlacklistedMe = in.readByte() != 0;
        isInvitationSent = in.readByte() != 0;
        isInvitationWaiting = in.readByte() != 0;
        isExists = in.readByte() != 0;
        decisionTheirExists = in.readByte() != 0;
        pro = in.readInt();
        subtypeMy = in.readInt();
        subtypeTheir = in.readInt();
    }

    /**
     * Package-private constructors, so code outside this package builds instances through create
     * or CREATOR.
     */
    DynamicProfilData(String login) {
        super(login);
    }

    DynamicProfilData(int id, String login) {
        super(id, login);
    }

    DynamicProfilData() {
    }

    /**
     * Builds a partial profile from an open event, taking the gender from the event's status
     * value; every other field keeps its default.
     */
    public static DynamicProfilData create(ProfileOpenEvent event) {
        DynamicProfilData result = new DynamicProfilData();
        result.setId(event.getUserId());
        result.setLogin(event.getLogin());
        result.setGender(event.getStatus());
        return result;
    }

    /**
     * True only when decisionMy is exactly YES or NO; null, empty or any other text returns false.
     */
    public boolean alreadyVoted() {
        return VOTE.NO.equals(decisionMy) || VOTE.YES.equals(decisionMy);
    }

    public boolean getBlacklistedMe() {
        return isBlacklistedMe;
    }

    public ArrayList<Cords> getCords() {
        return cords;
    }

    public String getDecisionHash() {
        return decisionHash;
    }

    public String getDecisionMy() {
        return decisionMy;
    }

    public String getDecisionTheir() {
        return decisionTheir;
    }

    public boolean getDecisionTheirExists() {
        return decisionTheirExists;
    }

    public boolean getExists() {
        return isExists;
    }

    public boolean getFavourite() {
        return isFavourite;
    }

    public boolean getFriend() {
        return isFriend;
    }

    public int getGiftsAvailable() {
        return giftsAvailable;
    }

    public boolean getInvitationSent() {
        return isInvitationSent;
    }

    public boolean getInvitationWaiting() {
        return isInvitationWaiting;
    }

    public boolean getOnBlacklist() {
        return isOnBlacklist;
    }

    public boolean getOnline() {
        return online;
    }

    public int getPro() {
        return pro;
    }

    public int getSubtypeMy() {
        return subtypeMy;
    }

    public int getSubtypeTheir() {
        return subtypeTheir;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public boolean isInRelationship() {
        return inRelationship;
    }

    /**
     * Mutual only when both sides hold YES; a YES paired with null or NO on the other side returns
     * false.
     */
    public boolean isMutually() {
        return VOTE.YES.equals(decisionMy) && VOTE.YES.equals(decisionTheir);
    }

    public void setBlacklistedMe(boolean blacklistedMe) {
        isBlacklistedMe = blacklistedMe;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show through getCords.
     */
    public void setCords(ArrayList<Cords> cords) {
        this.cords = cords;
    }

    public void setDecisionHash(String decisionHash) {
        this.decisionHash = decisionHash;
    }

    public void setDecisionMy(String decisionMy) {
        this.decisionMy = decisionMy;
    }

    public void setDecisionTheir(String decisionTheir) {
        this.decisionTheir = decisionTheir;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public void setInvitationSent(boolean invitationSent) {
        isInvitationSent = invitationSent;
    }

    public void setOnBlacklist(boolean onBlacklist) {
        isOnBlacklist = onBlacklist;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setSubtypeMy(int subtypeMy) {
        this.subtypeMy = subtypeMy;
    }

    public void setSubtypeTheir(int subtypeTheir) {
        this.subtypeTheir = subtypeTheir;
    }

    /**
     * Appends the relationship and vote fields to the base text, one per line.
     */
    @Override
    public String toString() {
        return super.toString() +
                String.format(Locale.US,
                        "online: %s,\n" +
                                "getFriend: %s,\n" +
                                "getFavourite: %s,\n" +
                                "getOnBlacklist: %s,\n" +
                                "getBlacklistedMe: %s,\n" +
                                "getInvitationSent: %s,\n" +
                                "getInvitationWaiting: %s,\n" +
                                "getExists: %s,\n" +
                                "decisionMy: %s,\n" +
                                "decisionTheir: %s,\n" +
                                "decisionHash: %s\n",
                        getOnline(), isFriend, isFavourite, isOnBlacklist, isBlacklistedMe, isInvitationSent, isInvitationWaiting,
                        isExists, decisionMy, decisionTheir, decisionHash);
    }

    /**
     * Base fields go first via super, then the same order the parcel constructor reads. Booleans
     * are single bytes, and cords goes through ParcelUtil.writeList with the same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeInt(giftsAvailable);
        dest.writeString(decisionMy);
        dest.writeString(decisionTheir);
        dest.writeString(decisionHash);
        ParcelUtil.writeList(dest, flags, getCords());
        dest.writeByte((byte) (inRelationship ? 1 : 0));
        dest.writeByte((byte) (isFriend ? 1 : 0));
        dest.writeByte((byte) (isFavourite ? 1 : 0));
        dest.writeByte((byte) (isOnBlacklist ? 1 : 0));
        dest.writeByte((byte) (isBlacklistedMe ? 1 : 0));
        dest.writeByte((byte) (isInvitationSent ? 1 : 0));
        dest.writeByte((byte) (isInvitationWaiting ? 1 : 0));
        dest.writeByte((byte) (isExists ? 1 : 0));
        dest.writeByte((byte) (decisionTheirExists ? 1 : 0));
        dest.writeInt(pro);
        dest.writeInt(subtypeMy);
        dest.writeInt(subtypeTheir);
    }

    /**
     * Vote strings compared with equals, so case matters: "yes" matches neither.
     */
    public static final class VOTE {
        public static final String YES = "YES";
        public static final String NO = "NO";
    }
}
