/*
 * The float counterpart of Size: a mutable width/height pair whose arithmetic methods change the
 * receiver in place and skip a null argument.
 */
package com.torlaren.minhang.modules.maths;

import java.io.Serializable;

public class SizeF implements Serializable {
	private static final long serialVersionUID = -3409478559889497790L;
	public float w = 0.f;
	public float h = 0.f;

	public float getW() {
		return w;
	}

	public float getH() {
		return h;
	}

	public void setW(float w) {
		this.w = w;
	}

	public void setH(float h) {
		this.h = h;
	}

	public SizeF() {
		this(0.f, 0.f);
	}

	public SizeF(float w, float h) {
		this.w = w;
		this.h = h;
	}

	public static SizeF create() {
		return create(0, 0);
	}

	/**
	 * Takes ints, which widen to float, so create(3, 4) holds 3.0 and 4.0; use the constructor for
	 * fractional values.
	 */
	public static SizeF create(int w, int h) {
		return new SizeF(w, h);
	}

	public SizeF copy() {
		return new SizeF(this.w, this.h);
	}

	/**
	 * Compares with ==, so 0.0 and -0.0 count as equal, while a NaN component makes two distinct
	 * objects unequal.
	 */
	@Override
	public boolean equals(Object object) {
		boolean isEquals = false;
		if (null != object) {
			if (this == object)
				isEquals = true;
			else if (object instanceof SizeF) {
				isEquals = (this.w == ((SizeF) object).w && this.h == ((SizeF) object).h);
			}
		}
		return isEquals;
	}

	public void addSize(SizeF size) {
		if (null != size) {
			this.w += size.w;
			this.h += size.h;
		}
	}

	public void subSize(SizeF size) {
		if (null != size) {
			this.w -= size.w;
			this.h -= size.h;
		}
	}

	public void multSize(SizeF size) {
		if (null != size) {
			this.w *= size.w;
			this.h *= size.h;
		}
	}

	/**
	 * Prints float text, for example "3.0*4.0".
	 */
	@Override
	public String toString() {
		return w + "*" + h;
	}

	public String toJson() {
		return "{ w:" + w + ",h:" + h + "}";
	}
}
