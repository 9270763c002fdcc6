/*
 * Creates a builder, runs the block on it and returns it as Menu2.
 */
package app.menu2

fun menu(menuId: Int = 0, builderBlock: MenuBuilder.() -> Unit): Menu2
    = MenuBuilder(menuId).apply(builderBlock)
