// Stand-in for the address picker library's city.
package com.smarttop.library.a;

public class b extends Region {
}
