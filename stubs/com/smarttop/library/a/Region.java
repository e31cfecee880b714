// Stand-in for the address picker library: what its province, city, county and street have.
package com.smarttop.library.a;

public class Region {
    /** Name. */
    public String b;
    /** Id. */
    public String c;
}
