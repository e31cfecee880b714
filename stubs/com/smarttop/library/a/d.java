// Stand-in for the address picker library's province.
package com.smarttop.library.a;

public class d extends Region {
}
