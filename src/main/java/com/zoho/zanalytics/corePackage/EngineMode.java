package com.zoho.zanalytics.corePackage;

/**
 * Represents the different modes for the engine
 */
class EngineMode{
}
