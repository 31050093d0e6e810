/*
 * A mutable integer width/height pair whose arithmetic methods change the receiver in place and
 * ignore a null argument.
 */
package com.torlaren.minhang.modules.maths;

import java.io.Serializable;

public class Size implements Serializable {
	private static final long serialVersionUID = 2268469487888228630L;
	public int w = 0;
	public int h = 0;

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}

	public void setW(int w) {
		this.w = w;
	}

	public void setH(int h) {
		this.h = h;
	}

	public Size() {
		this(0, 0);
	}

	public Size(int w, int h) {
		this.w = w;
		this.h = h;
	}

	public static Size create() {
		return create(0, 0);
	}

	public static Size create(int w, int h) {
		return new Size(w, h);
	}

	public Size copy() {
		return new Size(this.w, this.h);
	}

	/**
	 * Equal only to another Size with the same w and h; null or any other type gives false.
	 */
	@Override
	public boolean equals(Object object) {
		boolean isEquals = false;
		if (null != object) {
			if (this == object)
				isEquals = true;
			else if (object instanceof Size) {
				isEquals = (this.w == ((Size) object).w && this.h == ((Size) object).h);
			}
		}
		return isEquals;
	}

	/**
	 * Works component by component, and int overflow wraps: w = Integer.MAX_VALUE plus 1 gives
	 * Integer.MIN_VALUE.
	 */
	public void addSize(Size size) {
		if (null != size) {
			this.w += size.w;
			this.h += size.h;
		}
	}

	public void subSize(Size size) {
		if (null != size) {
			this.w -= size.w;
			this.h -= size.h;
		}
	}

	/**
	 * Multiplies each component separately: 3*4 times 2*5 gives 6*20.
	 */
	public void multSize(Size size) {
		if (null != size) {
			this.w *= size.w;
			this.h *= size.h;
		}
	}

	@Override
	public String toString() {
		return w + "*" + h;
	}

	/**
	 * For w=3 and h=4 this gives "{ w:3,h:4}", with unquoted keys.
	 */
	public String toJson() {
		return "{ w:" + w + ",h:" + h + "}";
	}
}
