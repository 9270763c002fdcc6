package pl.fenrira.core.models;

/**
 * Read-only view of a user's public profile fields.
 */
public interface AbsUserData {
  int getAge();
  String getAvatar64();
  String getAvatar96();
  String getColor();
  String getFirstName();
  String getGender();
  int getId();
  String getLang();
  String getLocation();
  String getLogin();
  int getPhotoId();
  Role getRole();
  int getStar();
  boolean isOnline();

  /**
   * Holds no members.
   */
  final class DefaultImpls {
  }
}
