/*
 * Empty package-private class with no members or behavior.
 */
package com.obbelix.tutor.ui.adapter;

class AdapterTag {}
