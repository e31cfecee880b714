// Stand-in for the address picker library's street.
package com.smarttop.library.a;

public class e extends Region {
}
