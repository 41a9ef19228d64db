// Stand-in for FML's IModBusEvent (host stand-in; see README): marks events posted on the mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
