package com.dranotix.amgr.sdk.objects;

/**
 * sort_order takes no part in equals or hashCode.
 */
public class TmCountry {
  public String country_id;
  public String name;
  public int sort_order;

  public TmCountry() {
    country_id = "";
    name = "";
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    sb.append(getClass().getSimpleName());
    sb.append(" ");
    sb.append("country_id: ").append(country_id);
    sb.append(", ");
    sb.append("name: ").append(name);
    sb.append(", ");
    sb.append("sort_order").append(sort_order);
    sb.append("]");
    return sb.toString();
  }

  @Override
  public int hashCode() {
    int hash = 13;
    hash = 31 * hash + (this.country_id == null ? 0 : this.country_id.hashCode());
    hash = 31 * hash + (this.name == null ? 0 : this.name.hashCode());
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    boolean theSame = false;

    if (obj == null) {
      return false;
    }

    if (!(obj instanceof TmCountry)) {
      return false;
    }

    TmCountry country = (TmCountry) obj;

    // A null country_id or name on either side means the countries are never equal.
    if ((country.country_id == null) || (country.name == null)) {
      // One or more of the country passed in is not set in order to do a comparison
      return theSame;
    }

    if ((this.country_id == null) || (this.name == null)) {
      // One or more of the country in this object is not set in order to do a comparison
      return theSame;
    }

    // Both id and name must match exactly, with case taken into account.
    return country.country_id.equals(this.country_id) && country.name.equals(this.name);
  }
}
