package org.junit.runners.support;

/**
 * An empty implementation with no members of its own.
 */
public class EmptyRunnerStub implements RunnerComponent {
}
