/*
 * Empty package-private class with no fields and no methods.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

class Placeholder
{
}
