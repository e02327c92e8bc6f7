// Stand-in for ru.noties:scrollable (not served by any registry): tells ScrollableLayout
// whether its scrolling content can still scroll in a direction.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {

    boolean canScrollVertically(int direction);
}
