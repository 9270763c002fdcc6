/*
 * Reply to a login call that carries session and account data on top of the common status fields:
 * id, login, gender, birth date, counters, filter, language, node address, session id and a token.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pl.fenrira.core.models.Counters;
import pl.fenrira.core.models.Filter;

public class LoginWithRenlabexResponse extends ApiResponse {
	@Expose
	private String datetime;

	@Expose
	private Counters counters;

	@Expose
	private Filter filter;

	@Expose
	private String av_96;

	@Expose
	private String av_64;

	@Expose
	private String lang;

	@Expose
	private boolean ft;

	@Expose
	private boolean fp;

	@Expose
	private int id;

	/**
	 * Some JSON keys differ from the field names: "sex" fills gender, "gwiazda" fills star and
	 * "foto_id" fills photoId. Every other field uses its own name as the key, such as "av_96" or
	 * "sessid".
	 */
	@Expose
	@SerializedName("sex")
	private String gender;

	@Expose
	private String login;

	@Expose
	private String birthDate;

	@Expose
	private int pro;

	@Expose
	@SerializedName("gwiazda")
	private int star;

	@Expose
	private int userStatus;

	@Expose
	private String autoToken;

	@Expose
	@SerializedName("foto_id")
	private int photoId;

	@Expose
	private String nodeURL;

	@Expose
	private String sessid;

	public String getAv_64() {
        return av_64;
    }

    public String getAv_96() {
        return av_96;
    }

	public String getBirthDate() {
		return birthDate;
	}

	public Counters getCounters() {
        return counters;
    }

    public String getDatetime() {
        return datetime;
    }

	public Filter getFilter() {
        return filter;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Returns the autoToken field under a different name.
     */
    public String getHash() {
        return autoToken;
    }

    public boolean isFp() {
        return fp;
    }

    public boolean isFt() {
        return ft;
    }

    public int getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }

    public String getLogin() {
        return login;
    }

	/**
	 * The getter's casing differs from the field, and the field name "nodeURL" is also the JSON
	 * key.
	 */
	public String getNodeUrl() {
		return nodeURL;
	}

    public int getPhotoId() {
        return photoId;
    }

    public int getPro() {
        return pro;
    }

    public String getSessid() {
        return sessid;
    }

	public int getStar() {
		return star;
	}

	public int getUserStatus() {
		return userStatus;
	}
}
