${userName}，您好：
您的手机号码已修改为${mobile}。
