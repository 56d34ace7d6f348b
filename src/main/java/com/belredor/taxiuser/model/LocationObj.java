/*
 * Fixed once built: four floats set only by the constructor, with getters for course and speed
 * alone, so latitude and longitude cannot be read back from outside.
 */
package com.belredor.taxiuser.model;

/**
 * One recorded point of a finished trip: position, course (degrees) and speed (km/h).
 */
public class LocationObj {

	private float latitude;

	private float longitude;

	private float course;

	private float speed;

	public LocationObj(float latitude, float longitude, float course, float speed) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.course = course;
		this.speed = speed;
	}

	public float getCourse() {
		return course;
	}

	public float getSpeed() {
		return speed;
	}
}
