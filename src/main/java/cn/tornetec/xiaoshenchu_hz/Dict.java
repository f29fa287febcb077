/*
 * List item whose toString returns only the name, while getId returns the id.
 */
package cn.tornetec.xiaoshenchu_hz;

// 下拉列表项：编号与名称，列表显示名称
public class Dict {

	private String id;
	private String name;

	public Dict(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
