// Stand-in for the Flutter embedding (not served by any registry): where host views shown inside
// Flutter UI are registered; the code only names the type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
}
