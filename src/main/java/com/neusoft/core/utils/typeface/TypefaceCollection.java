package com.neusoft.core.utils.typeface;

import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Typefaces by text style (Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC).
 */
public class TypefaceCollection {

	private final SparseArray<Typeface> typefaces;

	private TypefaceCollection(SparseArray<Typeface> typefaces) {
		this.typefaces = typefaces;
	}

	/** The typeface for a style, or the normal one when the style has none. */
	public Typeface getTypeface(int style) {
		Typeface typeface = typefaces.get(style);
		// Returns null when neither the style nor NORMAL was set.
		return typeface != null ? typeface : typefaces.get(Typeface.NORMAL);
	}

	public static class Builder {
		private final SparseArray<Typeface> typefaces = new SparseArray<Typeface>();

		public Builder set(int style, Typeface typeface) {
			typefaces.put(style, typeface);
			return this;
		}

		public TypefaceCollection create() {
			// The collection shares the builder's array, so later set calls on this builder change
			// it too.
			return new TypefaceCollection(typefaces);
		}
	}
}
