/*
 * Fetches popular gifts and a plug text from the API on a background thread and delivers them to
 * queued subscribers on the main thread. requestGifts queues a subscriber and starts a worker
 * unless one is alive. The worker refreshes the cache if needed, then posts a notification for
 * every queued subscriber and drops it from the list. Cache and plug-text updates are posted to
 * the main handler before the notifications, so the main looper's ordering lets subscribers see
 * the new data.
 */
package pl.fenrira.core.utils

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.Random
import kotlin.jvm.internal.Ref
import logging.Logger2
import pl.fenrira.core.models.Gift
import pl.fenrira.core.sync.responses.GiftsPlugTextApiResponse
import pl.fenrira.core.sync.responses.GiftsPopularApiResponse

class EventBus private constructor() {

  companion object {
    private val lazyLoad = lazy { EventBus() }
    val instance by lazyLoad
  }

  interface Subscriber {
    fun onGiftsLoaded(plugText: String?, gifts: List<Gift>, hasNew: Boolean)
  }

  private var lastFetchTime: Long = 0
  private var cachedGifts: MutableList<Gift>? = null
  private var plugText: String? = null
  private var worker: Thread? = null
  private val listeners = ArrayList<Subscriber>()
  /**
   * The fixed seed makes the sequence of shuffle orders repeat from process start.
   */
  private val random = Random(0)
  private val handler = Handler(Looper.getMainLooper())

  private fun fetchPopular(limit: Int) = ApiClient.instance.api.getPopularGifts(limit).execute().body()

  private fun fetchPlugText() = ApiClient.instance.api.getGiftPlugText().execute().body()

  private fun applyPopularResult(response: GiftsPopularApiResponse, fetched: Ref.BooleanRef) {
    cachedGifts = response.result!!.gifts?.toMutableList()
    lastFetchTime = System.currentTimeMillis()
    // Marks this round as fresh; notifyListener reports hasNew only when this is set and the list
    // is non-empty.
    fetched.element = true
  }

  private fun applyPlugText(response: GiftsPlugTextApiResponse) {
    plugText = response.result!!.plugText
  }

  private fun notifyListener(shuffle: Boolean, listener: Subscriber, limit: Int, fetched: Ref.BooleanRef) {
    // Shuffles the cached list in place, so the new order persists for later subscribers;
    // take(limit) then returns its first limit gifts.
    val currentList: MutableList<Gift> = cachedGifts ?: mutableListOf()
    if (shuffle) {
      currentList.shuffle(random)
    }
    synchronized(this) {
      listener.onGiftsLoaded(
        plugText,
        currentList.take(limit),
        currentList.isNotEmpty() && fetched.element
      )
    }
  }

  private fun refreshGifts(limit: Int, shuffle: Boolean) {
    val fetched = Ref.BooleanRef()
    val currentList = cachedGifts?.size ?: 0
    // Skip the network when the cache is younger than 30 seconds and holds enough gifts.
    val execute = !(lastFetchTime != 0L && System.currentTimeMillis() - lastFetchTime < 30000 && currentList >= limit)
    if (execute) {
      try {
        fetchPopular(limit).let {
          if (it != null && it.isOk() && it.result != null) {
            handler.post { applyPopularResult(it, fetched) }
          }
        }
        fetchPlugText().let {
          if (it != null && it.isOk() && it.result != null) {
            handler.post { applyPlugText(it) }
          }
        }
      } catch (e: IOException) {
        Logger2.error(e)
      }
    }

    if (worker?.isInterrupted == true) return
    synchronized(this) {
      val iterator = listeners.iterator()
      while (iterator.hasNext()) {
        try {
          val listener = iterator.next()
          handler.post { notifyListener(shuffle, listener, limit, fetched) }
          iterator.remove()
        } catch (e: Exception) {
          Logger2.error(e)
        }
      }
      worker = null
    }
  }

  @Synchronized
  fun interruptWorker() {
    worker?.interrupt()
  }

  @Synchronized
  fun requestGifts(limit: Int, listener: Subscriber, shuffle: Boolean = true) {
    listeners.add(listener)

    // Only one worker thread is started at a time; the new subscriber stays queued in the list.
    if (worker?.isAlive == true || worker?.isInterrupted == true) return

    worker = Thread { refreshGifts(limit, shuffle) }
    worker!!.start()
  }

  @Synchronized
  fun clearListeners() {
    listeners.clear()
  }

  @Synchronized
  fun removeListener(listener: Subscriber) {
    listeners.remove(listener)
  }
}
