// Stand-in for the address picker library's region dictionary: a small seed of provinces,
// cities and districts, plus the regions inserted while the app runs (kept for every picker
// while the process lives; the same id replaces the earlier one).
package com.smarttop.library.b.a;

import com.smarttop.library.a.a_2.a_3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a_2 {
    /** id,parent id,name; parent 0 is the country. */
    private static final String SEED = "1,0,北京市;2,1,北京市;3,2,东城区;4,2,海淀区;"
            + "5,0,广东省;6,5,广州市;7,6,天河区;8,6,越秀区;9,5,深圳市;10,9,南山区;11,9,福田区;"
            + "12,0,浙江省;13,12,杭州市;14,13,西湖区;15,13,上城区";
    private static final Map<String, a_3> REGIONS = new LinkedHashMap<>();

    static {
        for (String line : SEED.split(";")) {
            String[] fields = line.split(",");
            a_3 region = new a_3();
            region.a = Integer.parseInt(fields[0]);
            region.d = Integer.parseInt(fields[1]);
            region.c = fields[2];
            REGIONS.put(fields[0], region);
        }
    }

    /** Inserts a region. */
    public void a(a_3 region) {
        synchronized (REGIONS) {
            REGIONS.put(String.valueOf(region.a), region);
        }
    }

    /** The name of the province with this id, or null. */
    public String a(String id) {
        synchronized (REGIONS) {
            a_3 region = REGIONS.get(id);
            return region == null ? null : region.c;
        }
    }

    /** The name of the city with this id, or null. */
    public String c(String id) {
        return a(id);
    }

    /** The name of the county with this id, or null. */
    public String e(String id) {
        return a(id);
    }

    /** The name of the street with this id, or null. */
    public String g(String id) {
        return a(id);
    }

    /** The regions lying in the one with this id, in the order they came. */
    public List<a_3> children(int parentId) {
        List<a_3> found = new ArrayList<>();
        synchronized (REGIONS) {
            for (a_3 region : REGIONS.values()) {
                if (region.d == parentId) {
                    found.add(region);
                }
            }
        }
        return found;
    }
}
