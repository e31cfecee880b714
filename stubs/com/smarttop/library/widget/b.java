// Stand-in for the address picker library's listener for a finished choice (a level with
// nothing chosen is null).
package com.smarttop.library.widget;

import com.smarttop.library.a.c;
import com.smarttop.library.a.d;
import com.smarttop.library.a.e;

public interface b {
    void a(d province, com.smarttop.library.a.b city, c county, e street);
}
