package com.dranotix.amgr.sdk.objects;

import java.util.Objects;

/**
 * Postal address whose fields all start as empty strings rather than null.
 */
public class TmAddress {
  public String type_name;
  public String postal_code;
  public String line_1;
  public String line_2;
  public String city;
  public String unit;
  public String country;
  public String region;
  public String home_phone;
  public String mobile_phone;

  public TmAddress() {
    type_name = "";
    postal_code = "";
    line_1 = "";
    line_2 = "";
    city = "";
    unit = "";
    country = "";
    region = "";
    home_phone = "";
    mobile_phone = "";
  }

  /**
   * The output leaves out home_phone and mobile_phone.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    sb.append(getClass().getSimpleName());
    sb.append(" ");
    sb.append("type_name: ").append(type_name);
    sb.append(", ");
    sb.append("postal_code: ").append(postal_code);
    sb.append(", ");
    sb.append("line_1: ").append(line_1);
    sb.append(", ");
    sb.append("line_2: ").append(line_2);
    sb.append(", ");
    sb.append("city: ").append(city);
    sb.append(", ");
    sb.append("unit: ").append(unit);
    sb.append(", ");
    sb.append("country: ").append(country);
    sb.append(", ");
    sb.append("region: ").append(region);
    sb.append("]");
    return sb.toString();
  }

  @Override
  public int hashCode() {
    // The hash covers postal_code, line_1, line_2, city, unit and country, but not type_name,
    // region or the phones.
    int hash = 11;
    hash = 31 * hash + Objects.hashCode(this.postal_code);
    hash = 31 * hash + Objects.hashCode(this.line_1);
    hash = 31 * hash + Objects.hashCode(this.line_2);
    hash = 31 * hash + Objects.hashCode(this.city);
    hash = 31 * hash + Objects.hashCode(this.unit);
    hash = 31 * hash + Objects.hashCode(this.country);
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    boolean theSame = false;

    if (obj == null) {
      return false;
    }

    if (!(obj instanceof TmAddress)) {
      return false;
    } else {
      TmAddress address = (TmAddress) obj;

      // If postal_code, line_1, city or country is null on either side, the two addresses are
      // never equal.
      if ((address.postal_code == null)
          || (address.line_1 == null)
          || (address.city == null)
          || (address.country == null)) {
        // One or more of the address passed in is not set in order to do a comparison
        return theSame;
      }

      if ((this.postal_code == null)
          || (this.line_1 == null)
          || (this.city == null)
          || (this.country == null)) {
        // One or more of the address in this object is not set in order to do a comparison
        return theSame;
      }

      // The best we can do to see if they are the same address is:
      //
      // -- Make sure one or both don't have line_2 or one or both don't have unit values
      // -- Then:
      // ---- If both line_2 and unit are set do a compare on all values
      // ---- If only line_2 is set do a compare on postal_code, line_1, line_2, city, and country
      // ---- If only unit is set do a compare on postal_code, line_1, city, unit, and country
      // ---- Else only do a compare on postal_code, line_1, city, and country

      // Ensure that address and this both have line_2, unit, or neither
      if (((address.line_2 == null) && (this.line_2 != null))
          || ((address.line_2 != null) && (this.line_2 == null))) {
        return theSame;
      }

      if (((address.unit == null) && (this.unit != null))
          || ((address.unit != null) && (this.unit == null))) {
        return theSame;
      }

      // Both sides agree here on which of line_2 and unit are set, so checking only the argument
      // picks the right branch.
      if (address.line_2 != null && address.unit != null) {
        theSame =
            address.postal_code.equals(this.postal_code)
                && address.line_1.equals(this.line_1)
                && address.line_2.equals(this.line_2)
                && address.city.equals(this.city)
                && address.unit.equals(this.unit)
                && address.country.equals(this.country);
      } else if (address.line_2 != null) {
        theSame =
            address.postal_code.equals(this.postal_code)
                && address.line_1.equals(this.line_1)
                && address.line_2.equals(this.line_2)
                && address.city.equals(this.city)
                && address.country.equals(this.country);
      } else if (address.unit != null) {
        theSame =
            address.postal_code.equals(this.postal_code)
                && address.line_1.equals(this.line_1)
                && address.city.equals(this.city)
                && address.unit.equals(this.unit)
                && address.country.equals(this.country);
      } else {
        // type_name, region and the phone numbers never take part in equality.
        theSame =
            address.postal_code.equals(this.postal_code)
                && address.line_1.equals(this.line_1)
                && address.city.equals(this.city)
                && address.country.equals(this.country);
      }
    }

    return theSame;
  }
}
