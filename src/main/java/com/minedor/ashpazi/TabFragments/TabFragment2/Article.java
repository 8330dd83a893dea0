package com.minedor.ashpazi.TabFragments.TabFragment2;

import com.minedor.ashpazi.Food;

/**
 * MainAdapter and Firstadapter open this name with the same extras as Food, so Food serves it.
 */
public class Article extends Food {
}
