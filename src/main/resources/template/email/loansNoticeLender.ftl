${userName}，您好：
您投标的借款（${loanTitle}）已放款，出借金额${amount}元。
