/*
 * Holds the spawn parameters for one projectile: ejection time, hit points, angle, sat, value,
 * start position and start velocity. It also holds a set of allowed types, from which one concrete
 * type is drawn at random. Instances are built in three ways: parsed from a CSV line, set to
 * defaults that allow only COMET, or sampled uniformly between a low and a high instance, so that
 * a pair of records can describe a range.
 */
package com.jalnetor.Chroma_Star.Projectiles;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.Chroma_Star.Utils;

import java.util.HashSet;
import java.util.Set;

public class ProjectileData {
	public enum Type {COMET, ASTEROID, DARKMATTER, FIREBALL, PLASMAGLOBE, UFO}
	
	public Set<Type> typeSet;
	public Type type;

	public long ejectTime = 0;
	public float hp;
	public short sat;
	public short value;
	public short angle;
	public Vector2 startP = new Vector2();
	public Vector2 startV = new Vector2();

	static final short maximumProjectiles = 100;
	public static final String csvSplitBy = ",";
	public static final short numOfValues = 11;
	
	public ProjectileData(String line) {
		typeSet = new HashSet<ProjectileData.Type>();
		readLineCSV(line);
		Object[] objs = typeSet.toArray();
		Type[] typeArray = new Type[objs.length];
		for (int o = 0; o < objs.length; o++) {
			typeArray[o] = (Type) objs[o];
		}
		// Copying the set into a typed array lets a uniform random index choose one type, so every
		// allowed type is equally likely whatever order the HashSet gives.
		int randIndex = MathUtils.random(0, typeArray.length-1);
		type = typeArray[randIndex];
	}
	
	public ProjectileData() {
		typeSet = new HashSet<ProjectileData.Type>();
		typeSet.add(Type.COMET);
		Object[] objs = typeSet.toArray();
		Type[] typeArray = new Type[objs.length];
		for (int o = 0; o < objs.length; o++) {
			typeArray[o] = (Type) objs[o];
		}
		int randIndex = MathUtils.random(0, typeArray.length-1);
		type = typeArray[randIndex];
	}
	

	public ProjectileData(ProjectileData pDataLo, ProjectileData pDataHi) {
		this.ejectTime = MathUtils.random(pDataLo.ejectTime, pDataHi.ejectTime);
		this.hp = MathUtils.random(pDataLo.hp, pDataHi.hp);
		// When the low angle exceeds the high one, the range is treated as wrapping through 360.
		// For example, low 350 and high 10 draws from 350 to 370 before Utils.getMinAngle is
		// applied.
		if (pDataLo.angle > pDataHi.angle) {
			this.angle = (short) Utils.getMinAngle(MathUtils.random(pDataLo.angle, pDataHi.angle + 360));
		
		} else {
			this.angle = (short) MathUtils.random(pDataLo.angle, pDataHi.angle);
		}

		this.sat = (short) MathUtils.random(pDataLo.sat, pDataHi.sat);
		this.value = (short) MathUtils.random(pDataLo.value, pDataHi.value);
		typeSet = new HashSet<ProjectileData.Type>();
		// The union of both bounds' sets lets the result become any type allowed by either bound.
		typeSet.addAll(pDataLo.typeSet);  
		typeSet.addAll(pDataHi.typeSet);
		Object[] objs = typeSet.toArray();
		Type[] typeArray = new Type[objs.length];
		for (int o = 0; o < objs.length; o++) {
			typeArray[o] = (Type) objs[o];
		}
		int randIndex = MathUtils.random(0, typeArray.length-1);
		type = typeArray[randIndex];
		
		this.startP.x = MathUtils.random(pDataLo.startP.x, pDataHi.startP.x);
		this.startP.y = MathUtils.random(pDataLo.startP.y, pDataHi.startP.y);
		this.startV.x = MathUtils.random(pDataLo.startV.x, pDataHi.startV.x);
		this.startV.y = MathUtils.random(pDataLo.startV.y, pDataHi.startV.y);
	}
	
	public void readLineCSV(String line) {
		// Split the comma-separated values
		String[] csvItems = line.split(ProjectileData.csvSplitBy);
		// A line with fewer than 11 fields leaves every field at its default and adds no types.
		// Field 0 is never read.
		if (csvItems.length >= ProjectileData.numOfValues) {
			this.ejectTime = Long.parseLong(csvItems[1]);
			this.hp = Float.parseFloat(csvItems[2]);
			this.angle = Short.parseShort(csvItems[3]);
			this.sat = Short.parseShort(csvItems[4]);
			this.value = Short.parseShort(csvItems[5]);
			// Projectile types are given as ';'-separated ordinals
			String[] types = csvItems[6].split(";"); 
			for (int t =0; t < types.length; t++) {
				// Each entry is an ordinal into Type, so "0;4" allows COMET and PLASMAGLOBE.
				this.typeSet.add(Type.values()[Short.parseShort(types[t])]);
			}
			this.startP.x = Float.parseFloat(csvItems[7]);
			this.startP.y = Float.parseFloat(csvItems[8]);
			this.startV.x = Float.parseFloat(csvItems[9]);
			this.startV.y = Float.parseFloat(csvItems[10]);
		}
	}
}
