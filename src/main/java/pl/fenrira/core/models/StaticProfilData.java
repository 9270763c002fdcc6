package pl.fenrira.core.models;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

import pl.fenrira.core.events.profil.ProfileOpenEvent;

/**
 * Profile with the fields that rarely change, layered on DynamicProfilData; cloneDynamic refreshes
 * only the inherited part and leaves these fields as they are.
 */
public class StaticProfilData extends DynamicProfilData implements User1 {

	@Expose
	private int age = 0;
	@Expose
	private String av_url_64 = "";
	@Expose
	private String city;
	@Expose
	private String name = "";
	@Expose
	private String surname = "";
	@Expose
	private int photoId = 0;
	@Expose
	private int setup = 0;
	@Expose
	private ArrayList<Photo> photos = new ArrayList<>(0);
	/**
	 * Never parcelled, so it resets to 0 after a Parcel round trip.
	 */
	private int currentPhotoType = 0;

	/**
	 * Not parcelled either; a restored copy reads 0.
	 */
	private double cityDistance = 0f;

	/** Profile background the user picked; null when none. */
	private Background theme;

	public StaticProfilData() {
	}

	public StaticProfilData(@NonNull String userNick) {
		super(userNick);
	}

	public StaticProfilData(int idUser, @NonNull String nick) {
		super(idUser, nick);
	}

	public StaticProfilData(int idUser, @NonNull String nick, int age, String city) {
		this(idUser, nick);

		this.age = age;
		this.city = city;
	}

	/**
	 * Only id, login, gender, age, city and avatar are filled; name, surname and photos keep their
	 * defaults.
	 */
	public static StaticProfilData create(@NonNull ProfileOpenEvent event) {
		var result = new StaticProfilData();

		result.setId(event.getUserId());
		result.setLogin(event.getLogin());
		// The event's status value is stored as the gender.
		result.setGender(event.getStatus());
		result.age = event.getAge();
		result.city = event.getCity();
		result.av_url_64 = event.getPhotoUrl();

		return result;
	}

	/**
	 * Falls back to the login when the name is null or empty; returns null only when data is null.
	 */
	public static String resolveName(StaticProfilData data) {
		return data != null
				? (!TextUtils.isEmpty(data.name) ? data.name : data.login)
				: null;
	}

	/**
	 * Read order must match writeToParcel exactly: superclass fields, then age, city, name,
	 * surname, photoId, avatar, photos. setup, currentPhotoType and cityDistance are not carried.
	 */
	protected StaticProfilData(Parcel in) {
		super(in);
		age = in.readInt();
		city = in.readString();
		name = in.readString();
		surname = in.readString();
		photoId = in.readInt();
		av_url_64 = in.readString();
		setPhotos(in.createTypedArrayList(Photo.CREATOR));
	}

	/**
	 * Copies every inherited field from src, including id and login, so this object takes src's
	 * identity; static fields stay untouched.
	 */
	public void cloneDynamic(@NonNull DynamicProfilData src){
		online = src.getOnline();
		giftsAvailable = src.getGiftsAvailable();

		decisionMy = src.getDecisionMy();
		decisionTheir = src.getDecisionTheir();

		decisionHash = src.getDecisionHash();
		decisionTheirExists = src.getDecisionTheirExists();

		inRelationship = src.isInRelationship();

		isFriend = src.getFriend();
		isFavourite = src.getFavourite();

		isOnBlacklist = src.getOnBlacklist();
		isBlacklistedMe = src.getBlacklistedMe();

		isInvitationSent = src.getInvitationSent();
		isInvitationWaiting = src.getInvitationWaiting();

		isExists = src.getExists();

		timestamp = src.getTimestamp();

		pro = src.getPro();

		cords = src.getCords();

		id = src.getId();
		login = src.getLogin();
		gender = src.getGender();
		isBlocked = src.getBlocked();

		subtypeMy = src.getSubtypeMy();
		subtypeTheir = src.getSubtypeTheir();
	}

	/**
	 * Write order must stay in step with the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.age);
		dest.writeString(this.city);
		dest.writeString(this.name);
		dest.writeString(this.surname);
		dest.writeInt(this.photoId);
		dest.writeString(this.av_url_64);
		dest.writeTypedList(getPhotos());
	}

	public static final Creator<StaticProfilData> CREATOR = new Creator<StaticProfilData>() {
        @Override
        public StaticProfilData createFromParcel(Parcel source) {
            return new StaticProfilData(source);
        }

        @Override
        public StaticProfilData[] newArray(int size) {
            return new StaticProfilData[size];
        }
    };

	@Override
	public int getStar() {
		return 0;
	}

	/**
	 * @return the age
	 */
	public Background getTheme() {
		return theme;
	}

	public int getAge() {
		return age;
	}

	@Override
	public String getAvatar() {
		return av_url_64;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the cityDistance
	 */
	public double getCityDistance() {
		return cityDistance;
	}

	/**
	 * @return the currentPhotoType
	 */
	public int getCurrentPhotoType() {
		return currentPhotoType;
	}

	/**
	 * Akcesor zwraca zdjęcie z rozpoznaną twarzą lub - jeżeli takie nie istnieje - zdjęcie podane jako parametr
	 *
	 * @param defaultPhoto domyślne zdjęcie, zwrócone w przu jeżeli profil nie zawiera fotografii z
	 *                     rozpoznaną twarzą
	 * @return zdjęcie z rozpoznaną twarzą lub podane jako parametr domyślne
	 */
	public Photo getFaceOrDefault(Photo defaultPhoto) {
		// Picks the first photo whose face X and Y are both non-zero; a face at coordinate 0 on
		// either axis counts as no face.
		if (photos != null && photos.size() > 0)
			for (Photo sp : photos)
				if (sp.getFaceX() != 0 && sp.getFaceY() != 0)
					return sp;
		return defaultPhoto;
	}

	@Override
	public int getId() {
	    return id;
	}

	@Override
	public String getLogin() {
		return login;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the photoId
	 */
	public int getPhotoId() {
		return photoId;
	}

	/**
	 * @return the photos
	 */
	public ArrayList<Photo> getPhotos() {
		return photos;
	}

	/**
	 * A null photo list counts as zero photos.
	 */
	public int getPhotosCount() {
		return getPhotos() != null ? getPhotos().size() : 0;
	}

	/**
	 * Metoda szuka wybranej wcześniej zdjęcia i zwraca jego index na liście zdjec użytkownika.
	 * Jeśli nie jest ustalono zdjęcia (jego ID - idFoto == 0), lub brak zdjęcia o wybranym ID na liscie,
	 * metoda zwraca 0.
	 * @param idFoto identyfikator zdjęcia
	 * @return index zdjęcia o identyfikatorze idFoto, lub 0 jeśli nie znaleziono takiego zdjęcia
	 */
	public int getSelectedPhotoIndex(int idFoto){
		// Ids of 0 or below skip the search. A missing id also gives 0, so the caller cannot tell
		// it from the first photo. The list must not be null here.
		if (idFoto > 0)
			for (int i=0; i<getPhotos().size(); i++)
				if (getPhotos().get(i).id == idFoto)
					return i;
		return 0;
	}

	/**
	 * @return the setup
	 */
	public int getSetup() {
		return setup;
	}

	/**
	 * @return the surname
	 */
	public String getSurame() {
		return surname;
	}

	/**
	 * @param avatar_url_64 the avatar_url_64 to set
	 */
	public void setAvatar(String avatar_url_64) {
		this.av_url_64 = avatar_url_64;
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @param cityDistance the cityDistance to set
	 */
	public void setCityDistance(double cityDistance) {
		this.cityDistance = cityDistance;
	}

	/**
	 * @param photoId the photoId to set
	 */
	public void setCurrentPhotoId(int photoId) {
		this.photoId = photoId;
	}

	/**
	 * @param currentPhotoType the currentPhotoType to set
	 */
	public void setCurrentPhotoType(int currentPhotoType) {
		this.currentPhotoType = currentPhotoType;
	}

	/**
	 * Marks matching photos with myVote = 1 and stops once as many photos have been marked as
	 * there are votes. Photos without a vote keep their previous myVote.
	 */
	public void setMyVotesForPhotos(ArrayList<Integer> votes) {
		int votesCount = votes != null ? votes.size() : 0;
		int setedCount = 0;

		int photosCount = this.photos != null ? this.photos.size() : 0;

		if (votesCount != 0 && photosCount != 0) {
			for (Photo p : photos)
				if (votes.contains(p.id)) {
					p.myVote = 1;
					setedCount++;
					if (setedCount >= votesCount)
						break;
				}
		}
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param photos the photos to set
	 */
	public void setPhotos(ArrayList<Photo> photos) {
		this.photos = photos;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
