// Stand-in for SpinKit's Style (com.github.ybq.android.spinkit), written for this project:
// each style is a colour of the stand-in drawable.
package com.github.ybq.android.spinkit;

public enum Style {
    RED(0xFFE53935), ORANGE(0xFFFB8C00), YELLOW(0xFFFDD835), GREEN(0xFF43A047),
    CYAN(0xFF00ACC1), BLUE(0xFF1E88E5), PURPLE(0xFF8E24AA), GREY(0xFF757575);

    final int color;

    Style(int color) { this.color = color; }
}
