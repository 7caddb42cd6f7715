/*
 * Application class that adds nothing beyond its multidex base.
 */
package com.cylarel.infiniteemoji;

import androidx.multidex.MultiDexApplication;

public class Game extends MultiDexApplication
{
}
