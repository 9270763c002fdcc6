package pl.fenrira.core;

/** Names the app's resources of one kind; stands for R. */
public abstract class LayoutRes extends app.resources.LayoutIds {}
