// Stand-in for the address picker library's county.
package com.smarttop.library.a;

public class c extends Region {
}
