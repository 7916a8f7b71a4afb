/*
 * Static holder for a shared list of TV categories; it starts null.
 */
package org.dorteza.movie.utils;

import java.util.List;

import org.dorteza.movie.network.model.TvCategory;

public abstract class VideoRegistry
{

    public static List<TvCategory> tvCategories;

}
