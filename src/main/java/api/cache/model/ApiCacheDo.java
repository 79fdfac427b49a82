/*
 * Holds one API's cache settings as a serializable value whose equality, hashing and text form all
 * cover the same eight fields.
 */
package api.cache.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ApiCacheDo implements Serializable {
  /**
   * Fixed so serialized instances stay readable after recompiling; changing it makes earlier
   * serialized forms fail to deserialize.
   */
  public static final long serialVersionUID = -6169477447314447135L;
  public String api;
  public String v;
  public String blockName;
  public String cacheControlHeader;
  public boolean privateScope = true;
  public boolean offline = false;
  public String cacheKeyType = "ALL";
  public List<String> cacheKeyItems;

  /**
   * Only the identity fields are set here; the other fields keep their declared defaults, so
   * privateScope starts true, offline false and cacheKeyType "ALL".
   */
  public ApiCacheDo(String api, String v, String blockName) {
    this.api = api;
    this.v = v;
    this.blockName = blockName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The instanceof check lets a subclass instance compare equal to this one; it also returns
    // false for null.
    if (!(o instanceof ApiCacheDo)) {
      return false;
    }
    ApiCacheDo that = (ApiCacheDo) o;
    // Compares the same fields that hashCode hashes, so equal objects hash alike; a new field must
    // be added to both.
    return privateScope == that.privateScope && offline == that.offline
        && Objects.equals(api, that.api) && Objects.equals(v, that.v)
        && Objects.equals(blockName, that.blockName)
        && Objects.equals(cacheControlHeader, that.cacheControlHeader)
        && Objects.equals(cacheKeyType, that.cacheKeyType)
        && Objects.equals(cacheKeyItems, that.cacheKeyItems);
  }

  @Override
  public int hashCode() {
    return Objects.hash(api, v, blockName, cacheControlHeader, privateScope, offline, cacheKeyType,
        cacheKeyItems);
  }

  @Override
  public String toString() {
    return new StringBuilder(64).append("ApiCacheDo [").append(" api=").append(api).append(", v=")
        .append(v).append(", blockName=").append(blockName).append(", cacheControlHeader=")
        .append(cacheControlHeader).append(", privateScope=").append(privateScope)
        .append(", offline=").append(offline).append(", cacheKeyType=").append(cacheKeyType)
        .append(", cacheKeyItems=").append(cacheKeyItems).append("]").toString();
  }
}
