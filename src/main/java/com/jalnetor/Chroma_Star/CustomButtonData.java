/*
 * Holds what a star button shows. The string constructor takes from a level header only the level
 * name and the hue, saturation and value, and the caller fills the rest.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.math.Vector2;

/**
 * What a world or level star button shows: its label, place, turn and icon colour.
 */
public class CustomButtonData {
	public String text = "";
	public String levelName = "";
	public float size;
	public Vector2 position = new Vector2();
	public float rotAngle;
	public float colAngle; //Icon hue in degrees
	public short sat;
	public short value;
	public short worldNumber;
	public int levelNumber;

	public CustomButtonData() {
	}

	/**
	 * Reads a level header line:
	 * World Name,Level Name,Background Name,Icon Type,Icon Hue(0-359),Icon Sat(0-100),Icon Value(0-100)
	 */
	public CustomButtonData(String line) {
		// A header with fewer than seven fields throws ArrayIndexOutOfBoundsException, and a
		// non-numeric colour field throws NumberFormatException.
		String[] values = line.split(",");
		levelName = values[1];
		colAngle = Float.parseFloat(values[4]);
		sat = Short.parseShort(values[5]);
		value = Short.parseShort(values[6]);
	}
}
