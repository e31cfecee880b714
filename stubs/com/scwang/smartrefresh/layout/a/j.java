// Stand-in for the pull-to-refresh library's refresh layout type, handed to its listeners.
package com.scwang.smartrefresh.layout.a;

public interface j {
}
