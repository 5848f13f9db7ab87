// Stands in for kankan.wheel.widget.StrericWheelAdapter (wheel picker library): the items of a
// WheelView, taken from a String array.
package kankan.wheel.widget;

public class StrericWheelAdapter {
	private final String[] items;

	public StrericWheelAdapter(String[] items) {
		this.items = items;
	}

	int getItemsCount() {
		return items.length;
	}

	String getItem(int index) {
		return index >= 0 && index < items.length ? items[index] : null;
	}
}
