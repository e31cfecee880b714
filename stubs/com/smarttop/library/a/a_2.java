// Stand-in for the address picker library's region record, as its dictionary keeps them.
package com.smarttop.library.a;

public class a_2 {
    public static class a_3 {
        /** Id. */
        public int a;
        /** Name. */
        public String c;
        /** Id of the region it lies in, 0 for a province. */
        public int d;
    }
}
