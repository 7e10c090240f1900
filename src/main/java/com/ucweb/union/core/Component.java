package com.ucweb.union.core;

/**
 * Base of the SDK's shared components, each made once through the registry
 */
public class Component {
}
