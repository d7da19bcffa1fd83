/*
 * Stand-in for the microscope server's client (com.ixsano.xmas.xm_lib), simulating the device: the
 * data of a POS item.
 */
package com.ixsano.xmas.xm_lib;

/**
 * The data of a POS item: a grid of nbPtsX by nbPtsY points, the first one at (x, y), step apart, and
 * its Z values. Every field is boxed and null until set.
 */
public class XmasPosData {

	private XmasPosType_t type;
	private Integer nbPtsX;
	private Integer nbPtsY;
	private Float stepX;
	private Float stepY;
	private Integer x;
	private Integer y;
	private Integer z;
	private Integer zx;
	private Integer zy;

	public XmasPosType_t getType() {
		return type;
	}

	public void setType(XmasPosType_t type) {
		this.type = type;
	}

	public Integer getNbPtsX() {
		return nbPtsX;
	}

	public void setNbPtsX(Integer nbPtsX) {
		this.nbPtsX = nbPtsX;
	}

	public Integer getNbPtsY() {
		return nbPtsY;
	}

	public void setNbPtsY(Integer nbPtsY) {
		this.nbPtsY = nbPtsY;
	}

	public Float getStepX() {
		return stepX;
	}

	public void setStepX(Float stepX) {
		this.stepX = stepX;
	}

	public Float getStepY() {
		return stepY;
	}

	public void setStepY(Float stepY) {
		this.stepY = stepY;
	}

	public Integer getX() {
		return x;
	}

	public void setX(Integer x) {
		this.x = x;
	}

	public Integer getY() {
		return y;
	}

	public void setY(Integer y) {
		this.y = y;
	}

	public Integer getZ() {
		return z;
	}

	public void setZ(Integer z) {
		this.z = z;
	}

	public Integer getZX() {
		return zx;
	}

	public void setZX(Integer zx) {
		this.zx = zx;
	}

	public Integer getZY() {
		return zy;
	}

	public void setZY(Integer zy) {
		this.zy = zy;
	}
}
