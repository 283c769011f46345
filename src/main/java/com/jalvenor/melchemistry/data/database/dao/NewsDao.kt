/*
 * Declares news storage: a Single-returning full read, plus a synchronous count, bulk insert
 * returning Long values, single delete and clear.
 */
package com.jalvenor.melchemistry.data.database.dao

import com.jalvenor.melchemistry.data.model.news.NewsItem
import io.reactivex.Single

interface NewsDao {
    fun getAllNewsItems(): Single<List<NewsItem>>

    fun count(): Int

    fun insertAll(newsItems: List<NewsItem>): List<Long>

    fun delete(newsItem: NewsItem)

    fun clearAll()
}
