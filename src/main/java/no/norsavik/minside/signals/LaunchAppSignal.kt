/*
 * Carries requests to open another app, or its Google Play page, from anywhere in the process to
 * subscribers through one shared publish subject. Each companion factory builds a new signal,
 * fills it with the package name and, for launches, the page content and URL scheme from
 * NewAppHelper, and then pushes it to the subject. Subscribers get the stream from observe() and,
 * as with any PublishSubject, receive only signals published after they subscribe.
 */
package no.norsavik.minside.signals

import com.google.common.base.Objects
import no.norsavik.minside.newapp.NewAppHelper
import rx.Observable
import rx.subjects.PublishSubject

class LaunchAppSignal {
    var packageName: String? = null
        private set
    var pageContent: String? = null
        private set
    var isLaunchApp: Boolean = false
    var isGooglePlay: Boolean = false
    var urlScheme: String? = null
        private set

    /**
     * Two signals with the same package, content and scheme are equal even when one is a launch
     * and the other a Google Play request, since both flags are left out.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is LaunchAppSignal) return false
        val that = other as LaunchAppSignal?

        return packageName == that!!.packageName && pageContent == that.pageContent && urlScheme == that.urlScheme
    }

    /**
     * Hashes the same three fields that equals compares, so equal signals always get equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hashCode(packageName, pageContent, urlScheme)
    }

    companion object {
        private val subject = PublishSubject.create<LaunchAppSignal>()
        private var observable: Observable<LaunchAppSignal>? = null

        // Shared stream of signals; any error is rethrown wrapped in a RuntimeException.
        @JvmStatic
        fun observe(): Observable<LaunchAppSignal>? {
            // Built on the first call and cached, so later callers share one Observable;
            // asObservable hides the subject, so callers cannot push into it.
            if (observable == null) {
                observable = subject.asObservable()
                        .doOnError { throwable -> throw RuntimeException(throwable) }
            }
            return observable
        }

        @JvmStatic
        fun lauchNewIceApp(pageContent: String) {
            val signal = LaunchAppSignal()
            signal.packageName = NewAppHelper.newIceAppPackageName
            signal.pageContent = pageContent
            signal.urlScheme = NewAppHelper.newIceAppUrlScheme
            signal.isLaunchApp = true
            LaunchAppSignal.publish(signal)
        }

        @JvmStatic
        fun lauchGooglePlayForNewApp() {
            val signal = LaunchAppSignal()
            signal.packageName = NewAppHelper.newIceAppPackageName
            signal.isGooglePlay = true
            LaunchAppSignal.publish(signal)
        }

        private fun publish(signal: LaunchAppSignal) {
            subject.onNext(signal)
        }
    }
}
